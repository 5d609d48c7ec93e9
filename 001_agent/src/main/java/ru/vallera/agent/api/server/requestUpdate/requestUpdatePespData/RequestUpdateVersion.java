package ru.vallera.agent.api.server.requestUpdate.requestUpdatePespData;

import lombok.Data;

/**
 * Версии патча: с какой и на какую.
 */
@Data
public class RequestUpdateVersion {
    private String from;
    private String to;
}
