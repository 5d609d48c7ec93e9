/*
 * Runs a fiscal registration task on the cash register: makeRegistration first calls initData,
 * which fills the shared fields from the task data. It then branches on the registration type, and
 * every branch returns a CommandAnswerPacket. Registration and parameter changes go through
 * regOrChange. That method builds the packet with RegWithoutDataPacket, writes the OFD host and
 * port settings, and sends SET_KKT_REGISTRATION. Closing the fiscal drive checks the drive number
 * and the unsent OFD documents first, then sends SET_KKT_CLOSE_FN and afterwards stores and
 * overrides the OFD timers in agentModel. Resetting registration data requires a closed drive and
 * performs a technical reset; until makeRegistration runs, the getters return null.
 */
package ru.vallera.agent.api.viki.v1.registration;

import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

import ru.vallera.agent.JsonConverters;
import ru.vallera.agent.agentDataTransfer.utils.AgentModel;
import ru.vallera.agent.agentDataTransfer.utils.AgentPrinterCommands;
import ru.vallera.agent.api.apiData.CommandAnswerPacket;
import ru.vallera.agent.api.apiData.DataTimeKKT;
import ru.vallera.agent.api.apiData.FiscalDocData;
import ru.vallera.agent.api.poll.pollResponce.TaskData;
import ru.vallera.agent.api.viki.BaseApiMethod;
import ru.vallera.agent.api.viki.BaseApiResponse;
import ru.vallera.agent.api.viki.v1.kkt_register_info.KKTRegisterInfoResponce;
import ru.vallera.agent.api.viki.v1.kkt_register_info.kktRegisterInfoData.kktRegData.Cashier;
import ru.vallera.agent.api.viki.v1.kkt_register_info.kktRegisterInfoData.kktRegData.KKTRegInfo;
import ru.vallera.agent.api.viki.v1.kkt_register_info.kktRegisterInfoData.kktRegData.ShopInfo;
import ru.vallera.agent.printerService.printerCommands.GetFiscalDocData;
import ru.vallera.agent.printerService.printerCommands.GetFnIsClosed;
import ru.vallera.agent.printerService.printerCommands.GetFnNumber;
import ru.vallera.agent.printerService.printerCommands.GetKKTData;
import ru.vallera.agent.printerService.printerCommands.GetLastDocNumberFromFn;
import ru.vallera.agent.printerService.printerCommands.GetOfdTimers;
import ru.vallera.agent.printerService.printerCommands.GetUnsentDocCount;
import ru.vallera.agent.printerService.printerCommands.SetKKTSettings;
import ru.vallera.agent.printerService.printerCommands.SetOfdTimers;
import ru.vallera.agent.printerService.printerCommands.SetStartWork;
import ru.vallera.agent.printerService.printerCommands.SetTechReset;

public class Registration extends BaseApiMethod {

    /**
     * Keys looked up in the task data by initData; the cashier, shop and registration info keys
     * come from those classes instead.
     */
    private final String fnNumberJsonName = "fn_number";
    private final String automaticDeviceNumberJsonName = "automatic_device_number";
    private final String typeJsonName = "type";
    private String fnNumber;
    private RegistrationType registrationType;
    private String automaticDeviceNumber;
    private TaskData regData;
    private Cashier cashier;
    private ShopInfo shopInfo;
    private KKTRegInfo kktRegInfo;
    /**
     * Created anew on each invokeRegistrationCommand call with type and cashier, then completed by
     * regOrChange for the registration-like types.
     */
    private RegWithoutDataPacket regWithoutDataPacket;

    /**
     * Only stores the task; nothing is parsed until makeRegistration calls initData.
     */
    public Registration(AgentModel agentModel, TaskData data) {
        super(agentModel);
        LOG.info("<----- Execute Registration ----->");
        this.regData = data;
        this.versionApi = "v1";
        LOG.debug("<----- Registration created ----->");
    }

    /**
     * Null until makeRegistration has run initData, and also when the task carried no cashier.
     */
    public Cashier getCashier() {
        return cashier;
    }

    @Override
    public Object getData() {
        return null;
    }

    @Override
    public String toString() {
        return "registration";
    }

    @Override
    public String getContentType() {
        return "application/json";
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
        return KKTRegisterInfoResponce.class;
    }

    @Override
    public Gson getGsonForResponse() {
        return JsonConverters.PRETTY_PRINT;
    }

    public RegistrationType getRegistrationType() {
        return registrationType;
    }

    /**
     * initData must run first because the null check and every branch below read the fields it
     * fills; no printer command is issued when the cashier or type is missing.
     */
    public CommandAnswerPacket makeRegistration() throws Exception {
        initData();        

        // Both operands are plain null checks, so the non-short-circuit | gives the same result as
        // ||.
        if (this.cashier == null | this.registrationType==null){
            LOG.error("Empty params : {} = {}",cashier,registrationType);
            return CommandAnswerPacket.getAgentErrorCommandAnswerPacket("Некорректный формат данных");
        }
        else return invokeRegistrationCommand(registrationType, cashier, shopInfo, kktRegInfo);
    }

    /**
     * Every known type has its own branch, and each returns an answer packet rather than throwing
     * for bad data. Exceptions from printer commands or from parsing the unsent-document count
     * still propagate to the caller.
     */
    private CommandAnswerPacket invokeRegistrationCommand(RegistrationType registrationType, Cashier cashier,
                                                          ShopInfo shopInfo, KKTRegInfo kktRegInfo) throws Exception {
        this.regWithoutDataPacket = new RegWithoutDataPacket();
        regWithoutDataPacket.setRegistrationType(registrationType);
        regWithoutDataPacket.setCashierData(cashier);
        // These three types share one path; regOrChange itself decides whether the unsent-document
        // check applies.
        if (registrationType.equals(RegistrationType.REGISTRATION)
                |registrationType.equals(RegistrationType.CHANGE_PARAMETERS)
                |registrationType.equals(RegistrationType.CHANGE_PARAMETERS_AND_FN)) {
            return regOrChange(registrationType, shopInfo, kktRegInfo);
        }else if (registrationType.equals(RegistrationType.CLOSE_FN)) {
            // The drive number from the task must equal the one the device reports; a null
            // fnNumber compares unequal and is rejected the same way.
            if (!GetFnNumber.build(agentModel).getFnNumber().equals(this.fnNumber)) {
                return CommandAnswerPacket.getAgentErrorCommandAnswerPacket("Указан некорректный номер ФН");
            } else if (Integer.parseInt(GetUnsentDocCount.build(agentModel).getUnsentDocCount()) != 0) {
                return CommandAnswerPacket.getAgentErrorCommandAnswerPacket("Имеются неотправленные ОФД документы");
            } else {
                // The returned date and time are not used in this branch.
                SetStartWork.build(agentModel).getStartWork();
                CommandAnswerPacket result = sendCloseFnToFR(cashier.getName());
                if (!result.haveError()) {
                    // Only after a successful close are the current OFD timers saved into
                    // agentModel and then overwritten with "10","10"; on error both stay
                    // untouched.
                    agentModel.setOfdTimers(GetOfdTimers.build(agentModel).getOfdTimers());
                    SetOfdTimers.build(agentModel).setOfdTimers("10", "10");
                    return  result;
                }else {
                    return  result;
                }
            }
        }else if(registrationType.equals(RegistrationType.RESET_REGDATA)) {
            // Reset is allowed only on a closed drive. The tech reset is given the device's own
            // date from SetStartWork in device format.
            if (GetFnIsClosed.build(agentModel).getFnIsClosed()) {
                DataTimeKKT dataTimeKKT = SetStartWork.build(agentModel).getStartWork();
                SetTechReset.build(agentModel).setTechReset(dataTimeKKT.getDateKktFormat());
                // Same four-field shape as the close answer (document number, sign, date, time),
                // with the first two left empty.
                return CommandAnswerPacket.getSuccessCommandAnswerPacket(new String[]{
                        "", "", dataTimeKKT.getDate(), dataTimeKKT.getTime()
                });
            } else {
                return CommandAnswerPacket.getAgentErrorCommandAnswerPacket("Неверный статус ФН");
            }
        }else {
            return CommandAnswerPacket.getAgentErrorCommandAnswerPacket("Некорректный формат данных");
        }
    }

    /**
     * shopInfo and kktRegInfo are required here, although makeRegistration does not check them.
     */
    private CommandAnswerPacket regOrChange(RegistrationType registrationType, ShopInfo shopInfo, KKTRegInfo kktRegInfo) throws Exception {

        if (shopInfo == null | kktRegInfo == null) {
            return CommandAnswerPacket.getAgentErrorCommandAnswerPacket("Некорректный формат данных");
        }else
            if (registrationType.equals(RegistrationType.CHANGE_PARAMETERS)
                || Integer.parseInt(GetUnsentDocCount.build(agentModel).getUnsentDocCount()) == 0) {

            regWithoutDataPacket.setRegData(kktRegInfo);
            regWithoutDataPacket.setShopInfo(shopInfo);
            regWithoutDataPacket.setAutomaticDeviceNumber(automaticDeviceNumber, kktRegInfo);
            final String TAG_OFP_STM_TYPE = "23";
            // The device data read for this tag is passed to adjustData together with the
            // line-length limits and the OFD settings map.
            String[] kktData = GetKKTData.build(agentModel).getKKTData(TAG_OFP_STM_TYPE);
            Map<String, String> kktSettingsToSet = new HashMap<>();
            // The map must be filled before adjustData so the packet is adjusted with the host and
            // port that will be written.
            getOfdSettings(kktRegInfo, kktSettingsToSet);
            regWithoutDataPacket.adjustData(agentModel.getMaxNameLineLength(),
                    agentModel.getMaxAddressLineLength(), kktSettingsToSet, kktData);
            String dataPacket;
            // Packet errors surface here as IllegalArgumentException; its message becomes the
            // agent error, and nothing has been written to the device yet.
            try {
                dataPacket = regWithoutDataPacket.getDataPacket();
            } catch (IllegalArgumentException e) {
                LOG.error("Error on registration",e);
                return CommandAnswerPacket.getAgentErrorCommandAnswerPacket(e.getMessage());
            }

            // The order matters: start work, then the OFD settings, then the registration command,
            // so the settings are already in place when registration is sent.
            SetStartWork.build(agentModel).getStartWork();

            setOfdSettings(kktSettingsToSet);
            return sendRegistrationToFR(dataPacket);
        } else {
            return CommandAnswerPacket.getAgentErrorCommandAnswerPacket("Имеются неотправленные ОФД документы");
        }
    }


    /**
     * Makes one SetKKTSettings call per entry. HashMap order is unspecified, so host and port may
     * be written in either order, and an empty map writes nothing.
     */
    private void setOfdSettings(Map<String, String> kktSettingsToSet) throws Exception {
        for (Map.Entry<String, String> e : kktSettingsToSet.entrySet()) {
            // setting number, 0, value separated by the FS control character
            SetKKTSettings.build(agentModel).setKKTSettings(e.getKey() + RegWithoutDataPacket.FS + "0" + RegWithoutDataPacket.FS + e.getValue());
        }
    }

    /**
     * Port goes to setting 78 and host to 77, each only when present in the OFD provider map. For
     * example, a provider with only a port yields one entry, {"78": port}.
     */
    private void getOfdSettings(KKTRegInfo kktRegInfo, Map<String, String> kktSettingsToSet) {
        Map<String, String> ofdProvider = kktRegInfo.getOfdProvider();
        String port = ofdProvider.get(RegWithoutDataPacket.getOfdProvServPortJsonParam());
        String host = ofdProvider.get(RegWithoutDataPacket.getOfdProvServHostJsonParam());
        if (port!=null){
            kktSettingsToSet.put("78", port);
        }
        if (host!=null) {
            kktSettingsToSet.put("77", host);
        }
    }

    /**
     * The type is upper-cased, so "close_fn" maps to CLOSE_FN; a missing or unknown name leaves it
     * null. Other values are cast, so the task data must already hold these types.
     */
    private void initData() {
        try {
            this.registrationType = RegistrationType.valueOf(((String) regData.getData(typeJsonName)).toUpperCase());
        } catch (NullPointerException | IllegalArgumentException e) {
            this.registrationType = null;
        }
        this.automaticDeviceNumber = (String) regData.getData(automaticDeviceNumberJsonName);
        this.cashier = (Cashier)regData.getData(Cashier.getJsonFieldName());
        this.shopInfo = (ShopInfo)regData.getData(ShopInfo.getJsonFieldName());
        this.kktRegInfo = (KKTRegInfo)regData.getData(KKTRegInfo.getJsonFieldName());
        this.fnNumber = (String)regData.getData(fnNumberJsonName);
    }

    /**
     * Any exception from the printer command is logged and swallowed. A missing result is turned
     * into error code "99", so callers always get a packet.
     */
    private CommandAnswerPacket sendRegistrationToFR(String params){
        CommandAnswerPacket result = null;
        try {
            LOG.info("sendRegistrationToFR ");
            result = executePrinterCommand(AgentPrinterCommands.SET_KKT_REGISTRATION, params);
            LOG.info("End sendRegistrationToFR ");
        } catch (Exception e) {
            LOG.error("Error sendRegistrationToFR {}" + e);
        }
        if (result != null) {
            return result;
        } else {
            LOG.error("Error Registration");
            return new CommandAnswerPacket(new String[]{"99","Ошибка передачи данных в ФР"}, true);
        }
    }

    /**
     * params is the cashier name. On success, the device answer is replaced with the last document
     * number, its fiscal sign, and the document's date and time. If one of those reads throws, the
     * device's own answer is returned instead. If the command returns null, haveError throws,
     * which is caught, and the "99" fallback is used.
     */
    private CommandAnswerPacket sendCloseFnToFR(String params){
        CommandAnswerPacket result = null;

        try {
            LOG.info("sendCloseFnToFR ");
            result = executePrinterCommand(AgentPrinterCommands.SET_KKT_CLOSE_FN, params);
            if (!result.haveError()) {
                String fdNumber = GetLastDocNumberFromFn.build(agentModel).getLastDocNumberFromFn();
                FiscalDocData fiscalDocData = GetFiscalDocData.build(agentModel).getFiscalDocData(fdNumber);
                String fdSign = fiscalDocData.getValueFPD();
                DataTimeKKT dataTimeKKT = new DataTimeKKT(fiscalDocData.getDateOfDoc());
                result = CommandAnswerPacket.getSuccessCommandAnswerPacket(new String[]{
                        fdNumber, fdSign, dataTimeKKT.getDate(), dataTimeKKT.getTime()
                });
            }
            LOG.info("End sendCloseFnToFR ");
        } catch (Exception e) {
            LOG.error("Error sendCloseFnToFR {}" + e);
        }

        if (result != null) {
            return result;
        } else {
            LOG.error("Error sendCloseFnToFR");
            return new CommandAnswerPacket(new String[]{"99","Ошибка передачи данных в ФР"}, true);
        }
    }
}
