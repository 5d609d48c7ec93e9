/*
 * One block of update text: a header string and a list of message lines, both starting empty
 * rather than null.
 */
package ru.vallera.agent.api.server.requestUpdate.requestUpdatePespData;

import java.util.ArrayList;

public class RequestUpdateInfo {
    private String header = "";
    /**
     * список с сообщениями
     */
    private ArrayList<String> contant = new ArrayList<>();

    public String getHeader() {
        return header;
    }

    public void setHeader(String header) {
        this.header = header;
    }

    /**
     * Replaces the list reference, so later add, remove and clear change the caller's list, and a
     * null here makes them throw.
     */
    public void setContant(ArrayList<String> contant) {
        this.contant = contant;
    }

    public ArrayList<String> getContant() {
        return contant;
    }

    public String get(int i) {
        return contant.get(i);
    }

    public boolean add(String s) {
        return contant.add(s);
    }

    public String remove(int i) {
        return contant.remove(i);
    }

    public void clear() {
        contant.clear();
    }
}
