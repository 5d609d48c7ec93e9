package ru.vallera.agent.api.server.requestUpdate.requestUpdatePespData;

import lombok.Data;

/**
 * Файл патча: адрес, контрольная сумма, размер и путь.
 */
@Data
public class RequestUpdateFile {
    private String url;
    private String md5;
    private String size;
    private String path;
}
