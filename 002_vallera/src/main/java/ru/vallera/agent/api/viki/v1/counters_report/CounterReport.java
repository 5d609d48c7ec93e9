/*
 * Builds the v1 "counters_report" request by querying the device through three printer commands at
 * construction time. It reads the register data, the shift state and the unsent document count,
 * and stores them in a CounterReportData that Gson writes under the "data" key. The first element
 * of the register data becomes the request UUID. The reply is parsed into a RequestResult by a
 * Gson set up with HandShakeDeserializer.
 */
package ru.vallera.agent.api.viki.v1.counters_report;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.annotations.SerializedName;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ru.vallera.agent.agentDataTransfer.utils.AgentModel;
import ru.vallera.agent.api.viki.BaseApiMethod;
import ru.vallera.agent.api.viki.BaseApiResponse;
import ru.vallera.agent.api.viki.RequestResult;
import ru.vallera.agent.api.viki.v2.handshake.HandShakeDeserializer;
import ru.vallera.agent.printerService.printerCommands.GetRegisterData;
import ru.vallera.agent.printerService.printerCommands.GetShiftIsOpen;
import ru.vallera.agent.printerService.printerCommands.GetUnsentDocCount;

public class CounterReport extends BaseApiMethod {
    private static final Logger LOG = LoggerFactory.getLogger(CounterReport.class);

    public CounterReport(AgentModel pAgentModel) throws Exception {
        super(pAgentModel);
        LOG.info("<----- Execute CounterReport <{}> ----->",pAgentModel.getInstanceNumber());
        apiResponse = new RequestResult();
        versionApi = "v1";
        // Any failure from the three device queries, including a non-numeric unsent count, is
        // logged and replaced by a plain Exception, so callers see only the message and the
        // original cause reaches the log alone.
        try {
            requestCounterDataFromFR();
            LOG.debug("<----- CounterReport created ----->");
        } catch (Exception e){
            LOG.error("Error create CounterReport {} ",e);
            throw new Exception("<----- Error create CounterReport ----->");
        }
    }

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
        return versionApi;
    }

    @Override
    public String getContentType() {
        return "application/json";
    }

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
        return new GsonBuilder().setPrettyPrinting().registerTypeAdapter(RequestResult.class
                , new HandShakeDeserializer()).create();
    }

    public CounterReportData getCounterReportData() {
        return counterReportData;
    }

    private void requestCounterDataFromFR () throws Exception {
        counterReportData = new CounterReportData();
        String[] result = GetRegisterData.build(agentModel).getRegisterData();
        // Only element 0 of the register data is used here; an empty array would throw and fail
        // the constructor.
        setUUID(result[0]);
        counterReportData.setShiftStatus(GetShiftIsOpen.build(agentModel).getShiftIsOpen() ? ShiftStatus.OPEN : ShiftStatus.CLOSE);
        // Integer.parseInt throws NumberFormatException for a blank or non-numeric count, which
        // aborts construction.
        counterReportData.setUnsentOfdDocumentsCount(Integer.parseInt(GetUnsentDocCount.build(agentModel).getUnsentDocCount()));
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        CounterReport that = (CounterReport) o;

        // Equality and hash rest only on the report data; uuid and versionApi are ignored, so two
        // reports with equal data are equal.
        return counterReportData != null ? counterReportData.equals(that.counterReportData) : that.counterReportData == null;

    }

    @Override
    public int hashCode() {
        return counterReportData != null ? counterReportData.hashCode() : 0;
    }
}
