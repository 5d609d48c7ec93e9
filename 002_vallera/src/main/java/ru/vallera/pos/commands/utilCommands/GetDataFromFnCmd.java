/*
 * Emulates a request for fiscal storage data. execute walks the request parameters, fills per-tag
 * parameter data from the shared VirtualPrinterModel singleton, and leaves the answer body from
 * the last tag branch that matched. prepareResponseCommand separately picks a canned answer from
 * paramsAnswerMap, where one key is refreshed on each call from a rotating queue of tags. The
 * queue, the answer map and the parameter data set up in the constructor are instance state that
 * both methods share.
 */
package ru.vallera.pos.commands.utilCommands;

import java.util.ArrayDeque;
import java.util.Deque;

import ru.vallera.pos.MemoryField;
import ru.vallera.pos.VirtualPrinterModel;
import ru.vallera.pos.commands.ResponseCommand;
import ru.vallera.pos.dataTransfer.ComPacket;

public class GetDataFromFnCmd extends ResponseCommand {

    private final String tag1004 = "";
    private final String tag1020 = "";
    private final String tag1054 = "";
    private final String tag1077 = "";
    /**
     * Cycled by prepareResponseCommand: each polled entry is appended back at the tail, so the
     * four entries are handed out in turn indefinitely.
     */
    private Deque<String> tagQueue = new ArrayDeque<>();

    public GetDataFromFnCmd() {
        tagQueue.add("");
        tagQueue.add("");
        tagQueue.add("");
        tagQueue.add("");
        commandNumber = "";

        paramsAnswerMap.put("", "");
        paramsAnswerMap.put("", "");
        paramsAnswerMap.put("", "");
        paramsAnswerMap.put("", "");
        paramsAnswerMap.put("", "");
        paramsAnswerMap.put("", "");
        paramsAnswerMap.put("", "");

        setParamsData("", "", "", "", "");
        setParamsData("", "", "", "");
    }

    @Override
    public void prepareResponseCommand(String param) {
        // Null is replaced here so that the equals calls below cannot throw.
        if (param == null || param.equals("")) {
            param = "";
        }
        if (param.equals("")) {
            // rotate through the queued tags, answering with the next one each time
            String data = tagQueue.pollFirst();
            // With a queue of [A, B, C, D], the first call answers A and leaves [B, C, D, A]. The
            // poll yields null only if the queue is empty, and then a fixed fallback answer is
            // stored instead.
            if (data != null) {
                paramsAnswerMap.put("", data);
                tagQueue.addLast(data);
            } else {
                paramsAnswerMap.put("", "");
            }
        }
        String paramAnswer = paramsAnswerMap.get(param);
        if (paramAnswer != null) {
            System.out.println("" + paramAnswer + " " + this);
            // The old parameters are cleared so the answer goes out as the only parameter. A key
            // missing from the map leaves the parameters untouched.
            resetParamsBody();
            addParameter(paramAnswer);
        }
    }

    @Override
    public void execute(ComPacket comPacket) {
        String[] params = getParams(comPacket);
        // Only requests with one to eleven parameters get tag data. Otherwise only the answer map
        // is updated, and answerBody keeps whatever value it already had.
        if (params.length > 0 && params.length < 12) {
            for (String p : params) {
                // Each matching branch overwrites answerBody, so when several parameters match,
                // the reply comes from the last match. A tag1004 match ends the loop at once.
                if (p.equals(tag1020)) {
                    String fnState = (String) VirtualPrinterModel.getInstance().get(MemoryField.FN_STATE);
                    String fnDocState = (String) VirtualPrinterModel.getInstance().get(MemoryField.FN_DOC_STATE);
                    String fnWarnFlag = (String) VirtualPrinterModel.getInstance().get(MemoryField.FN_WARN_FLAG);
                    setParamsData(tag1020, fnState, fnDocState, fnWarnFlag);
                    answerBody = getParamsDataField(tag1020);
                }
                if (p.equals(tag1077)) {
                    String fnUnsentDocCount = (String) VirtualPrinterModel.getInstance().get(MemoryField.FN_UNSENDED_DOC_COUNT);
                    String fnTransferState = (String) VirtualPrinterModel.getInstance().get(MemoryField.FN_TRANSFER_STATE);
                    String firstDocNumber = (String) VirtualPrinterModel.getInstance().get(MemoryField.FN_FIRST_DOC_NUMBER_FOR_SEND);
                    String firstDocDate = (String) VirtualPrinterModel.getInstance().get(MemoryField.FN_FIRST_DOC_DATE_FOR_SEND);
                    setParamsData(tag1077, fnUnsentDocCount, fnTransferState, firstDocNumber, firstDocDate);
                    answerBody = getParamsDataField(tag1077);
                }
                if (p.equals("")) {
                    String fnNumber = (String) VirtualPrinterModel.getInstance().get(MemoryField.FN_NUMBER);
                    setParamsData(p, fnNumber);
                    answerBody = getParamsDataField(p);
                }
                if (p.equals("")) {
                    setParamsData(p, "");
                    answerBody = getParamsDataField(p);
                }
                if (p.equals("")) {
                    setParamsData(p, "", "", "", "", "", "");
                    answerBody = getParamsDataField(p);
                }
                if (p.equals(tag1004)) {
                    setParamsData(tag1004, "");
                    answerBody = getParamsDataField(tag1004);
                    break;
                }
            }
        } else {
            paramsAnswerMap.put("", "");
        }
    }
}
