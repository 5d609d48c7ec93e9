/*
 * Builds the cash info report by querying the fiscal device in its constructor: settings,
 * registration data, cash info fields, fiscal storage status and firmware data. The answers go
 * into a CashInfoData, serialized under "data" next to the inherited uuid. It also records the
 * parsed firmware version on the shared AgentModel. A failure in any device query aborts
 * construction.
 */
package ru.vallera.agent.api.viki.v1.cash_info_report;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.annotations.SerializedName;

import java.text.ParseException;
import java.text.SimpleDateFormat;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ru.vallera.agent.agentDataTransfer.utils.AgentModel;
import ru.vallera.agent.agentDataTransfer.utils.SemVersion;
import ru.vallera.agent.api.apiUtils.HubApiUtils;
import ru.vallera.agent.api.viki.BaseApiMethod;
import ru.vallera.agent.api.viki.BaseApiResponse;
import ru.vallera.agent.api.viki.RequestResult;
import ru.vallera.agent.api.viki.v1.kkt_register_info.kktRegisterInfoData.kktRegData.KKTRegInfo;
import ru.vallera.agent.api.viki.v1.kkt_register_info.kktRegisterInfoData.kktRegData.ShopInfo;
import ru.vallera.agent.api.viki.v2.handshake.HandShakeDeserializer;
import ru.vallera.agent.printerService.printerCommands.GetCashInfoData;
import ru.vallera.agent.printerService.printerCommands.GetFnStatus;
import ru.vallera.agent.printerService.printerCommands.GetKKTData;
import ru.vallera.agent.printerService.printerCommands.GetKKTSettings;
import ru.vallera.agent.printerService.printerCommands.GetRegisterData;

/**
 * Класс для формирования тела отчета CashInfoReport
 */

public class CashInfoReport extends BaseApiMethod {
    /**
     * Static logger that shadows the inherited instance LOG; references in this class resolve to
     * this one.
     */
    private final static Logger LOG = LoggerFactory.getLogger(CashInfoReport.class);

    @Override
    public String toString() {
        // Returns the fixed report name, not a dump of the fields.
        return "cash_info_report";
    }

    @Override
    public String getVersionApi() {
        return versionApi;
    }

    @Override
    public String getContentType() {
        return "application/json";
    }

    public void setUUID(String uuid) {
        this.uuid = uuid;
    }

    @Override
    public Class<? extends BaseApiResponse> getClassResponse() {
        return RequestResult.class;
    }

    @Override
    public Gson getGsonForResponse() {
        // Builds a new Gson on each call, registering HandShakeDeserializer for RequestResult so
        // the reply is parsed with it.
        return new GsonBuilder().setPrettyPrinting().registerTypeAdapter(RequestResult.class, new HandShakeDeserializer()).create();
    }

    @Override
    public Object getData() {
        return cashInfoData;
    }

    /**
     * Serialized under the key "data"; getData returns this same object.
     */
    @SerializedName("data")
    private CashInfoData cashInfoData;

    /**
     * All device I/O happens here, so a constructed instance is already populated.
     */
    public CashInfoReport(AgentModel agentModel)
            throws Exception {
        super(agentModel);
        LOG.info("<----- Execute CashInfoReport <{}> ----->", agentModel.getInstanceNumber());
        apiResponse = new RequestResult();
        versionApi = "v1";
        // Any exception during collection is logged with its cause and rethrown as a plain
        // Exception; callers see only the generic message.
        try {
            requestCashInfoFromFR();
            LOG.debug("<----- CashInfoReport created ----->");
        } catch (Exception e) {
            LOG.error("Error create CashInfoReport {} ", e);
            throw new Exception("Error create CashInfoReport ");
        }
    }

    public CashInfoData getCashInfoData() {
        return cashInfoData;
    }

    public void setCashInfoData(CashInfoData cashInfoData) {
        this.cashInfoData = cashInfoData;
    }

    /**
     * Формируем тело отчета
     */
    private void requestCashInfoFromFR() throws Exception {
        //Получаем значения формы "Настройки ККТ"
        String senderEmail = GetKKTSettings.build(agentModel).getKKTSettings("82\u001c0")[0];
        // Each settings query builds a new command and keeps the first element of the returned
        // array.
        String automateNumber = GetKKTSettings.build(agentModel).getKKTSettings("70\u001c0")[0];

        //Получаем UUID и ККТ серийный номер
        String result[] = GetRegisterData.build(agentModel).getRegisterData();
        // Element 0 of the registration data becomes the serialized uuid; element 5 is the factory
        // number and element 4 the registry name.
        setUUID(result[0]);

        String kktFactoryNumber = result[5];

        //Получаем данные о ККТ
        String kktRegistryName = result[4];
        // StringUtils.left keeps at most four leading characters, returns shorter strings whole
        // and returns null for null.
        String productName = KKTVersion.PRODUCT_PREFIX + StringUtils.left(kktFactoryNumber, 4);

        //Получаем остальные данные отчета
        result = GetCashInfoData.build(agentModel).getCashInfoData();

        int i = 0;
        for (String s : result) {
            // Logs every returned element with its index, which shows which position feeds which
            // field below.
            LOG.debug("- {} {}", i++, s);
        }
        // A fresh CashInfoData with defaults; each following setter overwrites one section.
        cashInfoData = new CashInfoData();

        cashInfoData.setAutomaticDeviceNumber(automateNumber);

        // Параметры ФН
        boolean fnRegistered = getFnRegistered();
        ShopInfo shopInfo = HubApiUtils.buildShopInfo(result);

        // The FN registration flag computed above is passed into the device info builder.
        KKTInfo kktInfo = HubApiUtils.buildKKTInfo(result, kktFactoryNumber, kktRegistryName, fnRegistered);
        KKTRegInfo kktRegInfo = HubApiUtils.buildKKTRegInfo(result);
        kktRegInfo.setSenderEmail(senderEmail);

        // Element 14 is the expiry date; elements 15 and 16 are the local date and time.
        cashInfoData.setKktExpireDate(formatKktExpireDate(result[14]));

        cashInfoData.setLocalTime(formatLocalTime(result[15], result[16]));

        cashInfoData.setShopInfo(shopInfo);
        cashInfoData.setKktInfo(kktInfo);
        cashInfoData.setKktRegInfo(kktRegInfo);
        cashInfoData.setAgentVersion(new AgentVersion());


        // Slot 2 is replaced only when the supplier finds the Fito file; otherwise the
        // constructor's default FitoVersion stays.
        String fitoVersion = new FitoVersionSupplier().getFitoVersion();
        if (fitoVersion != null) {
            cashInfoData.setFitoVersion(new FitoVersion(fitoVersion));
        }

        result = GetKKTData.build(agentModel).getKKTData("2");

        cashInfoData.setKktVersion(new KKTVersion(getFwVersion(result), "Firmware"));
        // Stores the parsed firmware version on the shared agentModel, so later code reading it
        // sees this device's value.
        agentModel.setCurrentKktFwVersion(getFwSemVersion(result));

    }

    private SemVersion getFwSemVersion(String[] data) {
        // A null reply gives version 0. An array longer than three parses elements 1 to 3, so
        // {"61","15778","0","4"} gives 15778.0.4. Otherwise only element 1 is parsed. Non-numeric
        // parts throw NumberFormatException.
        if (data == null)
            return new SemVersion(0);
        if (data.length > 3) {
            // KKT_Model=61.15778.0.4
            return new SemVersion(Integer.parseInt(data[1]), Integer.parseInt(data[2]), Integer.parseInt(data[3]));
        }
        return new SemVersion(Integer.parseInt(data[1]));
    }

    private String getFwVersion(String[] data) {
        // Same branching as getFwSemVersion but joins the text, giving "" for null;
        // {"61","15778","0","4"} yields "15778.0.4".
        if (data == null)
            return "";
        if (data.length > 3) {
            // KKT_Model=61.15778.0.4
            return data[1] + "." + data[2] + "." + data[3];
        }
        return data[1];
    }

    @SuppressWarnings("unused")
    private String getProductName(String[] data) {
        if (data == null)
            return "";
        // Removes underscores from element 2 and lowercases it, so "Ab_Cd" becomes "abcd".
        return data[2].replace("_", "").toLowerCase();
    }


    /**
     * Конвертация формата ддммгг
     */
    private String formatKktExpireDate(String kktExDate) throws ParseException {
        // An all-zero value such as "000000" parses to 0 and yields "", while non-numeric input
        // throws NumberFormatException. Otherwise the ddMMyy text is reformatted to
        // yyyy-MM-dd'T'HH:mm:ss with time 00:00:00.
        if (Integer.valueOf(kktExDate) == 0)
            return "";

        SimpleDateFormat oldDateFormat = new SimpleDateFormat("ddMMyy");
        SimpleDateFormat kktExpDateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
        return kktExpDateFormat.format(oldDateFormat.parse(kktExDate));
    }

    /**
     * Конвертация В формат ffd
     */
    private String formatLocalTime(String localDate, String localTime) throws ParseException {
        // Date (ddMMyy) and time (HHmmss) are concatenated before parsing. XXX writes the JVM
        // default zone's offset, such as +03:00, or Z for UTC.
        SimpleDateFormat inDateFormat = new SimpleDateFormat("ddMMyyHHmmss");
        SimpleDateFormat localDateTimeFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssXXX");
        return localDateTimeFormat.format(inDateFormat.parse(localDate + localTime));
    }


    /**
     * Получаем значение и проверяем значение
     */
    private boolean getFnRegistered() throws Exception {
        // The status text is parsed as an integer and values of 3 or more count as registered, so
        // "3" gives true and "2" false. Null throws, and so aborts the report.
        String result = GetFnStatus.build(agentModel).getFnStatus();
        if (result != null) {
            return Integer.valueOf(result) >= 3;
        } else {
            throw new Exception("Error GetFnStatus: result is null");
        }
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        CashInfoReport that = (CashInfoReport) o;

        // Equality rests on the payload alone; uuid and the other inherited fields are ignored.
        return cashInfoData != null ? cashInfoData.equals(that.cashInfoData) : that.cashInfoData == null;
    }

    @Override
    public int hashCode() {
        return cashInfoData != null ? cashInfoData.hashCode() : 0;
    }
}
