/*
 * Modes a registration task can request; initData maps the upper-cased "type" onto these.
 */
package ru.vallera.agent.api.viki.v1.registration;

public enum RegistrationType {
        REGISTRATION,
        CHANGE_PARAMETERS,
        CHANGE_PARAMETERS_AND_FN,
        CLOSE_FN,
        RESET_REGDATA
}
