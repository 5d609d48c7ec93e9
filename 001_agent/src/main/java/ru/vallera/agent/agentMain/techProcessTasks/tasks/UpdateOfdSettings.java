/*
 * Handles a server task that writes connection settings to the cash register, at most once per 15
 * s. execute throttles by the shared timePoint field, getOfdSettings gathers up to three provider
 * objects from the task data into a map of numbered setting codes, SetStartWork runs next, and
 * setOfdSettings then sends one SetKKTSettings command per map entry. A throttled or failed task
 * is put back into the server traffic queue.
 */
package ru.vallera.agent.agentMain.techProcessTasks.tasks;

import java.util.HashMap;
import java.util.Map;

import ru.vallera.agent.agentMain.techProcessThreads.AgentService;
import ru.vallera.agent.api.poll.pollResponce.Task;
import ru.vallera.agent.api.poll.pollResponce.TaskData;
import ru.vallera.agent.api.viki.v1.kkt_register_info.kktRegisterInfoData.kktRegData.OfdProvider;
import ru.vallera.agent.api.viki.v1.kkt_register_info.kktRegisterInfoData.kktRegData.OismProvider;
import ru.vallera.agent.api.viki.v1.kkt_register_info.kktRegisterInfoData.kktRegData.OkpProvider;
import ru.vallera.agent.printerService.printerCommands.SetKKTSettings;
import ru.vallera.agent.printerService.printerCommands.SetStartWork;

public class UpdateOfdSettings extends CommonExecutorTask {

	/**
	 * Time of the last attempt in ms; it starts at 0, so the first call always passes the check.
	 */
	private long timePoint;
	private long timeOut = 15000;
	public UpdateOfdSettings(AgentService agentService) {
		super(agentService);
		this.taskName = TaskName.UPDATE_OFD_SETTINGS;
	}

	@Override
	public void execute(Task task) throws Exception {
		// не чаще одного раза за timeOut, иначе задача возвращается в очередь
		if (timePoint+timeOut < System.currentTimeMillis()){
			// Set before the work, so a successful run also blocks a rerun for timeOut ms.
			timePoint = System.currentTimeMillis();
			try {
				Map<String, String> kktSettingsToSet = new HashMap<>();
				getOfdSettings(task.getTaskData(), kktSettingsToSet);
				// Runs before any setting is written; if it throws, nothing is sent and the task
				// is requeued.
				SetStartWork.build(agentModel).getStartWork();
				setOfdSettings(kktSettingsToSet);
			} catch (Exception e) {
				// A failure is logged and the task goes back to the queue; the next try comes after
				// the 15 s wait.
				LOG.error("Error {} {} ", TaskName.UPDATE_OFD_SETTINGS, e);
				timePoint = System.currentTimeMillis();
				agentService.getServerTrafficHolder().addTask(task);
			}
		} else {
			agentService.getServerTrafficHolder().addTask(task);
		}
	}

	/**
	 * OfdProvider values are added only when non-null, but OismProvider and OkpProvider keys are
	 * all put; a null timeout there throws, which execute catches and requeues.
	 */
	private void getOfdSettings(TaskData taskData, Map<String, String> kktSettingsToSet){
		OfdProvider ofdProvider = (OfdProvider) taskData.getData(OfdProvider.getJsonFieldName());
		if (ofdProvider != null) {
			if (ofdProvider.getCTimer() != null){
				kktSettingsToSet.put("80", ofdProvider.getCTimer().toString());
			}
			if (ofdProvider.getFnTimer() != null){
				kktSettingsToSet.put("79", ofdProvider.getFnTimer().toString());
			}
			if (ofdProvider.getServerPort() != null){
				kktSettingsToSet.put("78", ofdProvider.getServerPort());
			}
			if (ofdProvider.getServerHost() != null){
				kktSettingsToSet.put("77", ofdProvider.getServerHost());
			}
			if (ofdProvider.getServerIp() != null){
				kktSettingsToSet.put("75", ofdProvider.getServerIp());
			}
		}
		OismProvider oismProvider = (OismProvider) taskData.getData(OismProvider.getJsonFieldName());
		if (oismProvider != null){
			kktSettingsToSet.put("202", oismProvider.getServerPort());
			kktSettingsToSet.put("203", oismProvider.getServerHost());
			kktSettingsToSet.put("204", oismProvider.getTimeout().toString());
			kktSettingsToSet.put("201", oismProvider.getServerIp());
		}
		OkpProvider okpProvider = (OkpProvider) taskData.getData(OkpProvider.getJsonFieldName());
		if (okpProvider != null){
			kktSettingsToSet.put("91", okpProvider.getOkpIp());
			kktSettingsToSet.put("92", okpProvider.getOkpPort());
			kktSettingsToSet.put("94", okpProvider.getTimeout().toString());
		}

	}

	private void setOfdSettings(Map<String, String> kktSettingsToSet) throws Exception {
		for (Map.Entry<String, String> e : kktSettingsToSet.entrySet()) {
			// номер настройки, индекс и значение через разделитель 0x1C
			String settingsToSet = e.getKey() + "\u001c" + "0" + "\u001c" + e.getValue();
			// HashMap order decides the sending order; if one command throws, earlier ones stay
			// applied and the whole map is resent on the next try.
			SetKKTSettings.build(agentModel).setKKTSettings(settingsToSet);
		}
	}



}
