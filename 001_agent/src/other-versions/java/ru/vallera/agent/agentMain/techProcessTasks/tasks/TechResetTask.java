/*
 * Performs a technological reset of the device once its unsent document count is zero. It reads
 * the start-of-work date from the device, passes it in device format to the reset command, sets
 * fixed OFD timers and requests cash info report data. If documents are still pending, the last
 * attempt is under 15 seconds old, or a device call throws, the task is re-queued for another try.
 */
package ru.vallera.agent.agentMain.techProcessTasks.tasks;

import org.comproxy.tcp.AgentServiceCommands;

import ru.vallera.agent.agentMain.techProcessThreads.AgentService;
import ru.vallera.agent.api.apiData.DataTimeKKT;
import ru.vallera.agent.api.poll.pollResponce.Task;
import ru.vallera.agent.printerService.printerCommands.GetUnsentDocCount;
import ru.vallera.agent.printerService.printerCommands.SetOfdTimers;
import ru.vallera.agent.printerService.printerCommands.SetStartWork;
import ru.vallera.agent.printerService.printerCommands.SetTechReset;

/**
 * Задача на технологическое обнуление ФР.
 */
public class TechResetTask extends CommonExecutorTask{

	private long timePoint;
	/**
	 * This is a 15-second gap between attempts. Because timePoint starts at 0, the first call
	 * proceeds at once.
	 */
	private long timeOut = 15 * 1000L;

	public TechResetTask(AgentService agentService) {
		super(agentService);
		taskName = TaskName.TECH_RESET_TO_FR;
	}

	@Override
	public void execute(Task task) throws Exception {

		if (timePoint + timeOut < System.currentTimeMillis()) {
			timePoint = System.currentTimeMillis();
			try {
				if (GetUnsentDocCount.build(agentModel).getUnsentDocCount() == 0) {
					DataTimeKKT dataTimeKKT = SetStartWork.build(agentModel).getStartWork();
					// The reset is given the date taken from the device itself, not the agent's
					// clock.
					SetTechReset.build(agentModel).setTechReset(dataTimeKKT.getDateKktFormat());
					SetOfdTimers.build(agentModel).setOfdTimers("10", "60");
					agentModel.addServicePacketToAgent(AgentServiceCommands.REQUEST_CASH_INFO_REPORT_DATA);
				} else {
					agentService.getServerTrafficHolder().addTask(task);
				}
			} catch (Exception e) {
				LOG.error("Error {} {} ", "tech_reset_to_fr", e);
				// The timestamp is refreshed after the failure, so the retry waits a full 15
				// seconds from it.
				timePoint = System.currentTimeMillis();
				agentService.getServerTrafficHolder().addTask(task);
			}
		} else {
			agentService.getServerTrafficHolder().addTask(task);
		}
	}
}
