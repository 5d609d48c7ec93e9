package ru.vallera.agent.api.server.requestUpdate.requestUpdatePespData;

/**
 * класс для формирования объекта патч для запроса об обновлении
 */
public class RequestUpdatePatch {
    // файл обновления
    private RequestUpdateFile file;
    // данные для сравнения версий

    private RequestUpdateVersion version;

    /**
     * Both values are stored as passed. Null is accepted here and returned unchanged by the
     * getters.
     */
    public RequestUpdatePatch(RequestUpdateFile file, RequestUpdateVersion version) {
        this.file = file;
        this.version = version;
    }

    public RequestUpdateFile getFile() {
        return file;
    }

    public void setFile(RequestUpdateFile file) {
        this.file = file;
    }

    public RequestUpdateVersion getVersion() {
        return version;
    }

    public void setVersion(RequestUpdateVersion version) {
        this.version = version;
    }
}
