package ru.vallera.agent.api.poll.pollResponce;

/**
 * Стандартные значения поля type - типы запросов с сервера.
 *
 */
public class TaskTypes {
    /**
     * Values must match the server's "type" strings exactly, case included.
     */
    public static final String REGISTRATION = "registration";
    public static final String TECH_RESET_TO_FR = "tech_reset_to_fr";
    public static final String CHECK_UNSENT_DOCS = "check_unsent_docs";
    public static final String UPDATE_SOFTWARE = "update_software";
}
