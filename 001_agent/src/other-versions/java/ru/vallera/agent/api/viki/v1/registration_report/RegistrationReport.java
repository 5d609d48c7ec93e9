/*
 * Builds the v1 "registration_report" request sent to the server. The constructor reads the
 * register UUID from the device and fills RegistrationReportData from a RegReportExternalData.
 * When that input carries error data, only the cashier, date, type and error are sent. Otherwise
 * the device's cash info is read as well, and shop and KKT registration details are sent together
 * with the fiscal sign, the document number and reason "1". The response is parsed into
 * RequestResult with the handshake Gson converter.
 */
package ru.vallera.agent.api.viki.v1.registration_report;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

import ru.vallera.agent.JsonConverters;
import ru.vallera.agent.agentDataTransfer.utils.AgentModel;
import ru.vallera.agent.api.apiUtils.HubApiUtils;
import ru.vallera.agent.api.viki.BaseApiMethod;
import ru.vallera.agent.api.viki.BaseApiResponse;
import ru.vallera.agent.api.viki.RequestResult;
import ru.vallera.agent.api.viki.v1.kkt_register_info.kktRegisterInfoData.kktRegData.KKTRegInfo;
import ru.vallera.agent.api.viki.v1.kkt_register_info.kktRegisterInfoData.kktRegData.ShopInfo;
import ru.vallera.agent.printerService.printerCommands.GetCashInfoData;
import ru.vallera.agent.printerService.printerCommands.GetRegisterData;

public class RegistrationReport extends BaseApiMethod {

    @SerializedName("data")
    private RegistrationReportData registrationReportData;

    /**
     * Генерация JSON для регистрации кассы
     */
    public RegistrationReport(AgentModel agentModel, RegReportExternalData regReportExternalData) throws Exception {
        super(agentModel);
        LOG.info("<----- Execute RegistrationReport  <{}> ----->", agentModel.getInstanceNumber());

        try {
            // Runs before versionApi is set. Any failure inside, including a null registration
            // type or null cash info, is logged and rethrown as a plain Exception without its
            // cause.
            requestRegistrationReport(regReportExternalData);
        } catch (Exception e) {
            LOG.error("Error create RegistrationReport {} ", e);
            throw new Exception("Error create RegistrationReport ");
        }

        versionApi = "v1";
        LOG.debug("<----- RegistrationReport created ----->");

    }

    @Override
    public Object getData() {
        return registrationReportData;
    }

    @Override
    public String toString() {
        return "registration_report";
    }

    @Override
    public String getVersionApi() {
        return versionApi;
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
        return JsonConverters.HAND_SHAKE;
    }

    private void requestRegistrationReport(RegReportExternalData regReportExternalData) throws Exception {
        LOG.debug("RegistrationReport requestRegistrationReport");
        registrationReportData = new RegistrationReportData();
        RegistrationData registrationData = new RegistrationData();

        // Element 0 of the device's register data becomes this request's UUID, replacing any UUID
        // set before.
        String[] regData = GetRegisterData.build(agentModel).getRegisterData();
        setUUID(regData[0]);
        registrationReportData.setCashier(regReportExternalData.getCashier());
        registrationReportData.setDate(regReportExternalData.getDate());
        // getRegistrationType must not be null, or toString throws NullPointerException.
        registrationReportData.setType(regReportExternalData.getRegistrationType().toString());

        // Error data chooses the branch: only a successful RegReportExternalData leaves it null,
        // so the fiscal fields are filled only when no error is present.
        if (regReportExternalData.getErrorData() != null) {
            registrationReportData.setErrorData(regReportExternalData.getErrorData());
        }
        else {

            String[] cashInfoData = GetCashInfoData.build(agentModel).getCashInfoData();
            int i = 0;
            // The device is queried only on success. A null answer aborts the build, and the
            // constructor then rethrows this as its own generic error.
            if (cashInfoData == null)    throw new Exception("Error read RegistrationReport");
            // Logs each cash info element with its index (0, 1, 2, ...) so the positions that the
            // HubApiUtils builders read can be checked in the log.
            for (String s : cashInfoData) {
                LOG.debug("- {} {}", i, s);
                i++;
            }

            ShopInfo shopInfo = HubApiUtils.buildShopInfo(cashInfoData);
            KKTRegInfo kktRegInfo = HubApiUtils.buildKKTRegInfo(cashInfoData);

            registrationData.setShopInfo(shopInfo);
            registrationData.setKktRegistrationInfo(kktRegInfo);
            registrationData.setFiscalSign(regReportExternalData.getFiscalSign());
            registrationData.setNumberFd(regReportExternalData.getNumberFD());

            registrationReportData.setReason("1");
            registrationReportData.setRegistrationData(registrationData);

        }
    }
}
