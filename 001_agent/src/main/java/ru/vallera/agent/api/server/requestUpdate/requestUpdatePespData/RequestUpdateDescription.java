/*
 * Holds an update request description: a notification text plus a list of RequestUpdateInfo
 * blocks, each a header with message lines. The list is stored as passed in, not copied, so get,
 * add, remove and clear act on the caller's own list.
 */
package ru.vallera.agent.api.server.requestUpdate.requestUpdatePespData;

import java.util.ArrayList;

public class RequestUpdateDescription {
    /**
     * описание
     */
    private String notificationText = "";
    /**
     * список полей с блоками текста
     */
    private ArrayList<RequestUpdateInfo> updateInfo;

    /**
     * @param notificationText   описание
     * @param updateInfo - список полей с блоками текста
     */
    public RequestUpdateDescription(String notificationText, ArrayList<RequestUpdateInfo> updateInfo) {
        // The list is not null-checked here; if null is passed, every list method below throws
        // NullPointerException until setUpdateInfo supplies a list.
        this.notificationText = notificationText;
        this.updateInfo = updateInfo;
    }

    /**
     * Delegates to ArrayList, so an index outside 0..size-1 throws IndexOutOfBoundsException.
     */
    public RequestUpdateInfo get(int i) {
        return updateInfo.get(i);
    }

    public boolean add(RequestUpdateInfo requestUpdateInfo) {
        return updateInfo.add(requestUpdateInfo);
    }

    public RequestUpdateInfo remove(int i) {
        return updateInfo.remove(i);
    }

    public void clear() {
        updateInfo.clear();
    }

    public String getNotificationText() {
        return notificationText;
    }

    public void setNotificationText(String notificationText) {
        this.notificationText = notificationText;
    }

    public ArrayList<RequestUpdateInfo> getUpdateInfo() {
        return updateInfo;
    }

    public void setUpdateInfo(ArrayList<RequestUpdateInfo> updateInfo) {
        this.updateInfo = updateInfo;
    }
}
