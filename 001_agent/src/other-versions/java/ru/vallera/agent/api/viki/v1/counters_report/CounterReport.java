/*
 * Builds a counters report for one device instance by querying it through the ComProxy API during
 * construction, then exposes the result as the API method's data payload. A status request runs
 * first and supplies the UUID, shift status and flags. A second request gathers unsent-document
 * counts, warning flags and marking fill, but only when Command00 reports isFnAvailable true.
 * Equality and comparison depend only on the collected CounterReportData.
 */
package ru.vallera.agent.api.viki.v1.counters_report;

import static ru.vallera.agent.agentDataTransfer.utils.Requests.COMMAND_00;
import static ru.vallera.agent.agentDataTransfer.utils.Requests.COMMAND_78_2;
import static ru.vallera.agent.agentDataTransfer.utils.Requests.COMMAND_78_7;
import static ru.vallera.agent.agentDataTransfer.utils.Requests.COMMAND_79_0;
import static ru.vallera.agent.agentDataTransfer.utils.Requests.COMMAND_79_6;
import static ru.vallera.agent.agentDataTransfer.utils.Requests.COMMAND_A7;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

import java.time.LocalDateTime;
import java.util.Arrays;
import java.util.Objects;

import org.comproxy.ComProxyApiHolder;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ru.vallera.agent.JsonConverters;
import ru.vallera.agent.agentDataTransfer.utils.AgentModel;
import ru.vallera.agent.agentDataTransfer.utils.Command00;
import ru.vallera.agent.agentDataTransfer.utils.Command78_2;
import ru.vallera.agent.agentDataTransfer.utils.Command78_7;
import ru.vallera.agent.agentDataTransfer.utils.Command79_0;
import ru.vallera.agent.agentDataTransfer.utils.Command79_6;
import ru.vallera.agent.agentDataTransfer.utils.CommandA7;
import ru.vallera.agent.agentDataTransfer.utils.ComplexRequest;
import ru.vallera.agent.agentDataTransfer.utils.ComplexResponse;
import ru.vallera.agent.api.viki.BaseApiMethod;
import ru.vallera.agent.api.viki.BaseApiResponse;
import ru.vallera.agent.api.viki.RequestResult;

public class CounterReport extends BaseApiMethod implements Comparable<CounterReport> {

    public static final String VERSION = "2";
    private static final String VERSION_API = "v" + VERSION;

    private static final Logger LOG = LoggerFactory.getLogger(CounterReport.class);

    /**
     * Sent on every construction: COMMAND_A7 supplies the UUID, and COMMAND_00 supplies shift
     * status, flags and the availability check.
     */
    private static final ComplexRequest statusRequest = new ComplexRequest("STATUS", Arrays.asList(COMMAND_00, COMMAND_A7));

    /**
     * Sent only after the availability check passes; its four results feed the unsent counts, the
     * warning flags and the marking fill.
     */
    private static final ComplexRequest complexRequest = new ComplexRequest("COUNTERS",
                                                                            Arrays.asList(COMMAND_78_7,
                                                                                          COMMAND_78_2,
                                                                                          COMMAND_79_0,
                                                                                          COMMAND_79_6));


    /**
     * Construction does device I/O synchronously, and any failure while requesting is wrapped in a
     * checked exception, so the caller never gets a half-filled report.
     */
    public CounterReport(AgentModel agentModel) throws Exception {
        super(agentModel);
        LOG.trace("<----- Execute CounterReport <{}> ----->", agentModel.getInstanceNumber());
        try {
            requestCounterDataFromFR();
        } catch (Exception e) {
            throw new Exception("Error create CounterReport", e);
        }
        LOG.trace("<----- CounterReport created ----->");
    }

    /**
     * Serialized under the data key. The field initializer runs before the constructor body, so
     * the instance that requestCounterDataFromFR builds is the one kept.
     */
    @SerializedName("data")
    private CounterReportData counterReportData = new CounterReportData();

    @Override
    public Object getData() {
        return counterReportData;
    }

    @Override
    public String toString() {
        return "counters_report";
    }

    @Override
    public String getVersionApi() {
        return VERSION_API;
    }

    /**
     * Passed as the consumer for the UUID taken from COMMAND_A7.
     */
    @Override
    public void setUUID(String uuid) {
        this.uuid = uuid;
    }

    @Override
    public Class<? extends BaseApiResponse> getClassResponse() {
        return RequestResult.class;
    }

    @Override
    public Gson getGsonForResponse() {
        return JsonConverters.HAND_SHAKE;
    }

    public CounterReportData getCounterReportData() {
        return counterReportData;
    }

    private void requestCounterDataFromFR() {

        ComplexResponse statusResponse = ComProxyApiHolder.getApi().send(statusRequest, agentModel.getInstanceNumber());
        statusResponse.extractValue(COMMAND_A7, CommandA7::getUuid, this::setUUID);

        // Status values are set before the early return, so a report from a device that is not
        // available still carries shift status and flags.
        counterReportData = new CounterReportData();
        statusResponse.extractValue(COMMAND_00, Command00::getShiftStatus, counterReportData::setShiftStatus);
        statusResponse.extractValue(COMMAND_00, Command00::getFlags, counterReportData::setKktFlags);

        // If this is false, the counters request is skipped, and notSentDocs, fnFlags and
        // fnMarkingFill stay null.
        boolean isFnAvailable = statusResponse.getValue(COMMAND_00, Command00::isFnAvailable);
        if (!isFnAvailable) {
            return;
        }

        ComplexResponse response = ComProxyApiHolder.getApi().send(complexRequest, agentModel.getInstanceNumber());

        // Either count may be null; below, null and 0 both mean nothing is unsent.
        Integer unsentOfdDocuments = response.getValue(COMMAND_78_7, Command78_7::getUnsentCount);
        Integer unsentOismDocuments = response.getValue(COMMAND_79_6, Command79_6::getUnsentCount);

        // NotSentDocs is attached only if some count is nonzero. For example, ofd 3 with oism 0
        // gives an object whose ofd is set and whose oism is null.
        if ((unsentOfdDocuments != null && unsentOfdDocuments != 0)
                || (unsentOismDocuments != null && unsentOismDocuments != 0)) {
            NotSentDocs notSentDocs = new NotSentDocs();
            if (unsentOfdDocuments != null && unsentOfdDocuments != 0) {
                response.extractValue(COMMAND_78_7,
                                              (cmd, resp) -> makeNotSentData(unsentOfdDocuments, cmd.getLastDocNumber(resp), cmd.getLastDocTime(resp)),
                                              notSentDocs::setOfd);
            }
            if (unsentOismDocuments != null && unsentOismDocuments != 0) {
                response.extractValue(COMMAND_79_6,
                                              (cmd, resp) -> makeNotSentData(unsentOismDocuments, cmd.getLastDocNumber(resp), cmd.getLastDocTime(resp)),
                                              notSentDocs::setOism);
            }
            counterReportData.setNotSentDocs(notSentDocs);
        }
        // These two run whatever the unsent counts are.
        response.extractValue(COMMAND_78_2, Command78_2::getWarningFlags, counterReportData::setFnFlags);
        response.extractValue(COMMAND_79_0, Command79_0::getFillStatus, counterReportData::setFnMarkingFill);
    }

    /**
     * Fills the count and a DocData. LocalDateTime.toString gives ISO-8601 text and drops the
     * seconds when they are zero; time must not be null.
     */
    NotSentData makeNotSentData(int count, long number, LocalDateTime time) {
        NotSentData result = new NotSentData();
        result.setCount(count);
        DocData firstDoc = new DocData();
        firstDoc.setDatetime(time.toString());
        firstDoc.setNumber(number);
        result.setFirstDoc(firstDoc);
        return result;
    }

    /**
     * Only counterReportData is compared, so the UUID and other base state never affect equality,
     * and neither does serviceInfo, which CounterReportData excludes.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o)
            return true;
        if (o == null || getClass() != o.getClass())
            return false;

        CounterReport that = (CounterReport)o;

        return counterReportData != null ? counterReportData.equals(that.counterReportData) : that.counterReportData == null;
    }

    @Override
    public int hashCode() {
        return counterReportData != null ? counterReportData.hashCode() : 0;
    }

    /**
     * Returns only 0 or 1: 1 at the first mismatch among shift status, fnFlags, kktFlags and
     * marking fill. The argument and both data objects must be non-null.
     */
    @Override
    public int compareTo(CounterReport o) {
        if (this.equals(o))
            return 0;

        CounterReportData thisRD = counterReportData;
        CounterReportData thatRD = o.getCounterReportData();

        if (!Objects.equals(thisRD.getShiftStatus(), thatRD.getShiftStatus()))
            return 1;

        if (!Objects.equals(thisRD.getFnFlags(), thatRD.getFnFlags()))
            return 1;

        if (!Objects.equals(thisRD.getKktFlags(), thatRD.getKktFlags()))
            return 1;

        if (!Objects.equals(thisRD.getFnMarkingFill(), thatRD.getFnMarkingFill()))
            return 1;

        // If both reports have NotSentDocs or both lack it, the result is 0 even when equals is
        // false. For example, ofd counts of 2 and 5 give 0.
        if ((thisRD.getNotSentDocs() != null && thatRD.getNotSentDocs() != null)
                || (thisRD.getNotSentDocs() == null && thatRD.getNotSentDocs() == null)) {
            //содержимое NotSentDocs не сравнивается
            return 0;
        } else
            return 1; //если отличаются наличием NotSentDocs
    }
}
