/*
 * Builds the cash-info report payload inside the constructor by querying the device that
 * agentModel's instance number selects through ComProxyApiHolder. A status batch is sent first,
 * and its answers fill a new CashInfoData with the UUID, KKT identity, firmware version, design
 * and cash numbers, and local time; the firmware semver is also written back into the shared
 * agentModel. A second batch is sent only when the status reports the FN as available. It fills
 * shop, registration, OFD, OISM, extra-service and expiry data into the objects created by the
 * first step. Any failure during construction is rethrown, wrapped, from the constructor, and the
 * finished data is serialized under "data".
 */
package ru.vallera.agent.api.viki.v1.cash_info_report;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.comproxy.ComProxyApiHolder;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ru.vallera.agent.JsonConverters;
import ru.vallera.agent.agentDataTransfer.utils.AgentModel;
import ru.vallera.agent.agentDataTransfer.utils.Command00;
import ru.vallera.agent.agentDataTransfer.utils.Command02_2;
import ru.vallera.agent.agentDataTransfer.utils.Command02_23;
import ru.vallera.agent.agentDataTransfer.utils.Command02_32;
import ru.vallera.agent.agentDataTransfer.utils.Command78_14;
import ru.vallera.agent.agentDataTransfer.utils.Command78_2;
import ru.vallera.agent.agentDataTransfer.utils.CommandA6;
import ru.vallera.agent.agentDataTransfer.utils.CommandA7;
import ru.vallera.agent.agentDataTransfer.utils.CommandAA_4;
import ru.vallera.agent.agentDataTransfer.utils.ComplexRequest;
import ru.vallera.agent.agentDataTransfer.utils.ComplexResponse;
import ru.vallera.agent.agentDataTransfer.utils.InfoCommandRequest;
import ru.vallera.agent.agentDataTransfer.utils.Requests;
import ru.vallera.agent.api.viki.BaseApiMethod;
import ru.vallera.agent.api.viki.BaseApiResponse;
import ru.vallera.agent.api.viki.RequestResult;
import ru.vallera.agent.api.viki.v1.kkt_register_info.kktRegisterInfoData.kktRegData.KKTRegInfo;
import ru.vallera.agent.api.viki.v1.kkt_register_info.kktRegisterInfoData.kktRegData.OfdProvider;
import ru.vallera.agent.api.viki.v1.kkt_register_info.kktRegisterInfoData.kktRegData.OismProvider;
import ru.vallera.agent.api.viki.v1.kkt_register_info.kktRegisterInfoData.kktRegData.ShopInfo;

import static ru.vallera.agent.agentDataTransfer.utils.Requests.COMMAND_00;
import static ru.vallera.agent.agentDataTransfer.utils.Requests.COMMAND_02_2;
import static ru.vallera.agent.agentDataTransfer.utils.Requests.COMMAND_02_23;
import static ru.vallera.agent.agentDataTransfer.utils.Requests.COMMAND_02_32;
import static ru.vallera.agent.agentDataTransfer.utils.Requests.COMMAND_13;
import static ru.vallera.agent.agentDataTransfer.utils.Requests.COMMAND_78_14;
import static ru.vallera.agent.agentDataTransfer.utils.Requests.COMMAND_78_2;
import static ru.vallera.agent.agentDataTransfer.utils.Requests.COMMAND_A6;
import static ru.vallera.agent.agentDataTransfer.utils.Requests.COMMAND_A7;
import static ru.vallera.agent.agentDataTransfer.utils.Requests.COMMAND_AA_4;
import static ru.vallera.agent.agentDataTransfer.utils.Requests.SETTING_70_AUTOMATE_NUMBER;
import static ru.vallera.agent.agentDataTransfer.utils.Requests.SETTING_82_SENDER_NUMBER;

public class CashInfoReport extends BaseApiMethod {

    private static final Logger LOG = LoggerFactory.getLogger(CashInfoReport.class);

    public static final String VERSION = "2";
    /**
     * Value returned by getVersionApi.
     */
    private static final String VERSION_API = "v2";

    /**
     * First batch, always sent. COMMAND_00 carries the FN-availability flag that decides whether
     * the second batch follows, and COMMAND_A7 supplies the report UUID.
     */
    private static final ComplexRequest statusRequest = new ComplexRequest(
          "STATUS",
          Arrays.asList(COMMAND_00, COMMAND_A7, Requests.cash_number, Requests.design_number, COMMAND_13, COMMAND_02_2, COMMAND_02_32)
    );

    /**
     * Second batch, sent only when the FN is available. It is built once at class load and shared
     * by every instance.
     */
    static final ComplexRequest complexRequest = new ComplexRequest(
            "CASH_INFO",
            Arrays.asList(Requests.c_timer, Requests.fn_timer, Requests.ofd_server_ip,
                    Requests.oism_server_host, Requests.oism_server_port, Requests.oism_server_ip,
                    Requests.oism_timeout, Requests.ip, SETTING_70_AUTOMATE_NUMBER, SETTING_82_SENDER_NUMBER,
                    COMMAND_78_2, COMMAND_02_23, COMMAND_78_14, COMMAND_A6)
    );

    static final ComplexRequest complexRequestFm;
    // same as complexRequest, with the AA_4 command requested first
    static {
        // Copying into a new ArrayList gives a growable list for the insert and leaves
        // complexRequest's commands as they were. complexRequestFm ends up with 15 commands: AA_4
        // first, then the 14 of complexRequest in their original order.
        List<InfoCommandRequest> requests = new ArrayList<>(complexRequest.getCommands());
        requests.add(0, COMMAND_AA_4);
        complexRequestFm = new ComplexRequest("CASH_INFO", requests);
    }

    /**
     * Replaced by a fresh object each time requestCashInfoFromFR runs. getData hands this object
     * out as the request body.
     */
    @SerializedName("data")
    private CashInfoData cashInfoData;

    /**
     * All device I/O happens synchronously here. Any exception is wrapped, so a caller either
     * receives a fully built report or gets no object at all.
     */
    public CashInfoReport(AgentModel agentModel) throws Exception {
        super(agentModel);
        LOG.info("<----- Execute CashInfoReport <{}> ----->", agentModel.getInstanceNumber());
        try{
            requestCashInfoFromFR();


            LOG.debug("<----- CashInfoReport created ----->");
        }
        catch (Exception e){
            throw new Exception("Error create CashInfoReport ", e);
        }
    }

    @Override
    public String toString() {
        return "cash_info_report";
    }

    @Override
    public String getVersionApi() {
        return VERSION_API;
    }

    @Override
    public void setUUID(String uuid) {
        // Stores the device UUID from COMMAND_A7 in the inherited uuid field.
        this.uuid = uuid;
    }

    @Override
    public Class<? extends BaseApiResponse> getClassResponse() {
        // Replies to this method are parsed as RequestResult, using the HAND_SHAKE Gson
        // configuration below.
        return RequestResult.class;
    }

    @Override
    public Gson getGsonForResponse() {
        return JsonConverters.HAND_SHAKE;
    }

    @Override
    public Object getData() {
        return cashInfoData;
    }

    public CashInfoData getCashInfoData() {
        return cashInfoData;
    }

    public void setCashInfoData(CashInfoData cashInfoData) {
        this.cashInfoData = cashInfoData;
    }


    /**
     * Sends the status batch, fills the base fields, and then calls fillMoreData only if the FN is
     * available. The DeviceConfiguration and KKTInfo objects created here are the ones
     * fillMoreData later adds to.
     */
    private void requestCashInfoFromFR(){
        final ComplexResponse statusResponse =
                ComProxyApiHolder.getApi().send(statusRequest, agentModel.getInstanceNumber());
        // The UUID from COMMAND_A7 becomes this report's uuid through setUUID.
        statusResponse.extractValue(COMMAND_A7, CommandA7::getUuid, this::setUUID);

        // Read before building any data, but only acted on by the early return at the end, so the
        // status fields are filled either way.
        final boolean isFnAvailable = statusResponse.getValue(COMMAND_00, Command00::isFnAvailable);

        statusResponse.extractValue(COMMAND_A7, CommandA7::getUuid, this::setUUID);

        this.cashInfoData = new CashInfoData();

        final KKTInfo kktInfo = new KKTInfo();
        statusResponse.extractValue(COMMAND_A7, CommandA7::getRegistryName, kktInfo::setKktRegistryName);
        statusResponse.extractValue(COMMAND_A7, CommandA7::getFactoryNumber, kktInfo::setKktFactoryNumber);
        cashInfoData.setKktInfo(kktInfo);

        // Writes into the shared agentModel rather than the report, so every other user of this
        // model sees the new firmware semver, even when no FN is present.
        statusResponse.extractValue(COMMAND_02_2, Command02_2::getFwSemVersion, agentModel::setCurrentKktFwVersion);
        statusResponse.extractValue(COMMAND_02_2, Command02_2::getFwVersion, cashInfoData::setKktVersion);

        final DeviceConfiguration deviceConfiguration = new DeviceConfiguration();
        statusResponse.extractValue(Requests.design_number, InfoCommandRequest::getIntValue, deviceConfiguration::setDesignNumber);
        statusResponse.extractValue(Requests.cash_number, InfoCommandRequest::getIntValue, deviceConfiguration::setCashNumber);
        statusResponse.extractValue(COMMAND_02_32, Command02_32::getDesignCreatedAt, deviceConfiguration::setDesignCreatedAt);
        statusResponse.extractValue(COMMAND_02_32, Command02_32::getDesignMd5, deviceConfiguration::setDesignMd5);
        // getCurrentDateTime's result is placed in the JVM default zone and formatted as ISO
        // date-time with an offset. The offset in the text therefore comes from the host's zone
        // setting, not from the device.
        statusResponse.extractValue(COMMAND_13,
                (cmd, resp) -> cmd.getCurrentDateTime(resp)
                        .atZone(ZoneId.systemDefault())
                        .format(DateTimeFormatter.ISO_OFFSET_DATE_TIME),
                cashInfoData::setLocalTime);
        // Must be attached before fillMoreData runs, because that method reads it back through
        // getDeviceConfiguration to set the IP.
        cashInfoData.setDeviceConfiguration(deviceConfiguration);

        // Without an FN, the report holds only the status-derived fields. IP, shop info,
        // registration data and expiry date all stay unset.
        if (!isFnAvailable) return;

        fillMoreData(cashInfoData);
    }

    /**
     * Expects infoData to already hold the DeviceConfiguration and KKTInfo set by
     * requestCashInfoFromFR. It adds fields to those objects instead of replacing them.
     */
    private void fillMoreData(CashInfoData infoData){
        ComplexRequest effectiveRequest = complexRequest;
        // The AA_4 variant is chosen only when the model reports A4 support, and the same flag
        // guards the extraction below, so AA_4 is read only from a batch that asked for it.
        if (agentModel.isA4CommandSupported())
            effectiveRequest = complexRequestFm;
        final ComplexResponse response = ComProxyApiHolder.getApi().send(effectiveRequest, agentModel.getInstanceNumber());

        if (agentModel.isA4CommandSupported())
            response.extractValue(COMMAND_AA_4, CommandAA_4::getServices, cashInfoData::setExtraServices);

        DeviceConfiguration deviceConfiguration = infoData.getDeviceConfiguration();
        response.extractValue(Requests.ip, InfoCommandRequest::getValue, deviceConfiguration::setIp);
        response.extractValue(SETTING_70_AUTOMATE_NUMBER, InfoCommandRequest::getValue, infoData::setAutomaticDeviceNumber);

        final ShopInfo shopInfo = new ShopInfo();

        // Legal name, address, INN and real address all come from the single COMMAND_A6 answer.
        response.extractValue(COMMAND_A6, CommandA6::getLegalName, shopInfo::setLegalName);
        response.extractValue(COMMAND_A6, CommandA6::getAddress, shopInfo::setAddress);
        response.extractValue(COMMAND_A6, CommandA6::getInn, shopInfo::setInn);
        response.extractValue(COMMAND_A6, CommandA6::getRealAddress, shopInfo::setRealAddress);
        infoData.setShopInfo(shopInfo);

        // The same KKTInfo instance created during the status step. The FN number, FFD version and
        // FN registration flag are added to it here.
        KKTInfo kktInfo = infoData.getKktInfo();
        response.extractValue(COMMAND_A6, CommandA6::getFnNumber, kktInfo::setFnNumber);
        response.extractValue(COMMAND_78_14, Command78_14::getFfdVersion, kktInfo::setFfdVersion);
        response.extractValue(COMMAND_78_2, Command78_2::isFnRegistered, kktInfo::setFnRegistered);

        KKTRegInfo regInfo = new KKTRegInfo();
        // Registration data is gathered here: registry number from A6, tax modes, work modes and
        // the autonomic flag from 02_23, and sender email from setting 82.
        response.extractValue(COMMAND_A6, CommandA6::getRegistryNumber, regInfo::setRegistryNumber);
        response.extractValue(COMMAND_02_23, Command02_23::getTaxModes, regInfo::setTaxModes);
        response.extractValue(COMMAND_02_23, Command02_23::getWorkModes, regInfo::setWorkModes);
        response.extractValue(COMMAND_02_23, Command02_23::isAutonomic, regInfo::setAutonomic);
        response.extractValue(COMMAND_A6, CommandA6::getRegistryNumber, regInfo::setRegistryNumber);
        response.extractValue(SETTING_82_SENDER_NUMBER, InfoCommandRequest::getValue, regInfo::setSenderEmail);

        OfdProvider ofdProvider = new OfdProvider();
        // Name, INN, host, port and check URL come from A6. The OFD server IP and the two timers
        // come from separate setting requests in the same batch.
        response.extractValue(COMMAND_A6, CommandA6::getOfdName, ofdProvider::setName);
        response.extractValue(COMMAND_A6, CommandA6::getOfdInn, ofdProvider::setInn);
        response.extractValue(COMMAND_A6, CommandA6::getOfdServerHost, ofdProvider::setServerHost);
        response.extractValue(COMMAND_A6, CommandA6::getOfdServerPort, ofdProvider::setServerPort);
        response.extractValue(COMMAND_A6, CommandA6::getOfdCheckUrl, ofdProvider::setCheckUrl);
        response.extractValue(Requests.ofd_server_ip, InfoCommandRequest::getValue, ofdProvider::setServerIp);
        response.extractValue(Requests.fn_timer, InfoCommandRequest::getIntValue, ofdProvider::setFnTimer);
        response.extractValue(Requests.c_timer, InfoCommandRequest::getIntValue, ofdProvider::setCTimer);
        regInfo.setOfdProviderNew(ofdProvider);

        OismProvider oismProvider = new OismProvider();
        // Every OISM field comes from a setting request; none comes from A6.
        response.extractValue(Requests.oism_server_ip, InfoCommandRequest::getValue, oismProvider::setServerIp);
        response.extractValue(Requests.oism_server_host, InfoCommandRequest::getValue, oismProvider::setServerHost);
        response.extractValue(Requests.oism_server_port, InfoCommandRequest::getValue, oismProvider::setServerPort);
        response.extractValue(Requests.oism_timeout, InfoCommandRequest::getIntValue, oismProvider::setTimeout);
        regInfo.setOismProvider(oismProvider);
        infoData.setKktRegInfo(regInfo);

        // getKktExpireDate yields a date, and atStartOfDay().toString() renders it as ISO local
        // date-time text with no offset. Because seconds are zero, the time part prints as
        // "T00:00".
        response.extractValue(
                COMMAND_A6,
                (cmd, resp) -> cmd.getKktExpireDate(resp).atStartOfDay().toString(),
                infoData::setKktExpireDate
        );
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        CashInfoReport that = (CashInfoReport) o;

        return cashInfoData != null ? cashInfoData.equals(that.cashInfoData) : that.cashInfoData == null;
    }

    @Override
    public int hashCode() {
        return cashInfoData != null ? cashInfoData.hashCode() : 0;
    }
}
