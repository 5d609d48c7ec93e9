package ru.vallera.agent.taskHandlers;

/**
 * Все названия файлов используемых для задач
 */
public enum FileNames {
    /**
     * Constants keep lower-case names, so name() returns the text exactly as written here.
     */
    upd_agent_task_data,
    upd_kkt_task_data,
    update_kkt,
    update_agent,
    upd_agent_task_result,
    upd_kkt_task_result
}
