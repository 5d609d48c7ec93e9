/*
 * Handles an update_software task from its product and version fields. For COMPROXY it checks the
 * version, downloads the package and hands an updater task to CommonResources. For a product
 * starting with FIRMWARE it downloads the firmware and queues an updater task bound to the
 * device's current physical port. Rejected versions and failed downloads are sent to the server as
 * error results, while a task without a product field adds nothing here.
 */
package ru.vallera.agent.agentMain.techProcessTasks.tasks;

import org.apache.commons.lang.StringUtils;

import ru.vallera.agent.agentDataTransfer.serverTransport.ServerTrafficUtils;
import ru.vallera.agent.agentDataTransfer.utils.SemVersion;
import ru.vallera.agent.agentMain.CommonResources;
import ru.vallera.agent.agentMain.techProcessThreads.AgentService;
import ru.vallera.agent.api.poll.pollResponce.Task;
import ru.vallera.agent.taskHandlers.updaterTasks.UpdateComProxyTask;
import ru.vallera.agent.taskHandlers.updaterTasks.UpdateFirmwareTask;
import ru.vallera.agent.taskHandlers.updaterTasks.UpdaterTask;

public class UpdateSoftware extends CommonExecutorTask {

	public UpdateSoftware(AgentService agentService) {
		super(agentService);
		taskName = TaskName.UPDATE_SOFTWARE;
	}

	@Override
	public void execute(Task task) throws Exception {
		if (productFieldExist(task)) {
			// The product name is compared case-insensitively, so "comproxy" also matches.
			if (checkProductType(task, "COMPROXY") && existVersionField(task)) {
				String version = task.getTaskData().getStringData("version");
				// For example, "2.10.1" parses to major 2, minor 10 and passes the check below,
				// since parts are compared as numbers. "3.0" has two parts, so it becomes 2.4.99
				// and is rejected.
				SemVersion semVersion = getFwSemVersion(version);
				// версии ниже 2.5.0 (в том числе не в виде major.minor.patch) не принимаются
				if (semVersion.getMajor() < 2
						|| (semVersion.getMajor() == 2
						&& semVersion.getMinor() < 5)) {
					agentService.getServerTrafficHolder().addResult(ServerTrafficUtils.getErrorTaskResult(task.getTaskId(), "Установлена более новая версия"));
					LOG.debug("Incompatible version {} {} for task {}", semVersion, "Установлена более новая версия", task.getTaskId());
					return;
				}
				// The package file name is read only after a successful download, which stores it
				// in techProcessUtils.
				if (techProcessUtils.downloadUpdatesForComProxy(version)) {
					UpdaterTask updaterTask = UpdateComProxyTask.buildTask(task.getUuid(), task.getTaskId(), techProcessUtils.getComProxyUpdatesFileName());
					CommonResources.getInstance().addUpdaterTask(updaterTask);
				} else {
					agentService.getServerTrafficHolder().addResult(ServerTrafficUtils.getErrorTaskResult(task.getTaskId(), "Ошибка загрузки обновлений"));
					LOG.debug("Put error upload agent {} for task {}", "Ошибка загрузки обновлений", task.getTaskId());
				}
			}
			// This check is independent of the COMPROXY one, so the two cases are not exclusive
			// branches. The version here is read inside downloadUpdatesForKKT from the task data.
			if (StringUtils.startsWithIgnoreCase(task.getTaskData().getStringData(PRODUCT_FIELD), "FIRMWARE") && existVersionField(task)) {
				if (techProcessUtils.downloadUpdatesForKKT(task.getTaskData())) {
					UpdaterTask updaterTask = UpdateFirmwareTask.buildTask(task.getUuid(), task.getTaskId(), agentModel.getCurrentPhysicalPort(),
							techProcessUtils.getFirmwareUpdatesFileName());
					CommonResources.getInstance().addUpdaterTask(updaterTask);
				} else {
					agentService.getServerTrafficHolder().addResult(ServerTrafficUtils.getErrorTaskResult(task.getTaskId(), "Ошибка загрузки обновлений"));
					LOG.debug("Put error upload firmware {} for task {}", "Ошибка загрузки обновлений", task.getTaskId());
				}
			}
		}
	}

	static public SemVersion getFwSemVersion(String version) {
		// части версии должны быть числовыми; версия не из трёх частей считается 2.4.99
		String[] data = StringUtils.splitPreserveAllTokens(version, ".");
		// splitPreserveAllTokens keeps empty tokens, so "2..1" still counts as three parts. Its
		// empty part reaches Integer.parseInt, which throws NumberFormatException out of execute.
		if (data.length == 3) {
			return new SemVersion(
					Integer.parseInt(data[0]),
					Integer.parseInt(data[1]),
					Integer.parseInt(data[2])
			);
		} else {
			return new SemVersion(2, 4, 99);
		}
	}
}
