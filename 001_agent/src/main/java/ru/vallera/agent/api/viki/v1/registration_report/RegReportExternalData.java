/*
 * Holds the result of a cash register registration for the registration report. A successful
 * registration keeps the fiscal document number, the fiscal sign and a date and time rebuilt from
 * the device's raw strings. A failed one keeps the error data and the moment of failure. In both
 * cases the date is stored already formatted as an ISO-8601 string with a zone offset.
 */
package ru.vallera.agent.api.viki.v1.registration_report;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import ru.vallera.agent.api.viki.ErrorData;
import ru.vallera.agent.api.viki.v1.kkt_register_info.kktRegisterInfoData.kktRegData.Cashier;
import ru.vallera.agent.api.viki.v1.registration.RegistrationType;

public class RegReportExternalData {

    private Cashier cashier;
    private String fiscalSign;
    private String numberFD;
    private ErrorData errorData;
    private String date;
    private RegistrationType registrationType;
    /**
     * Transient, so Gson leaves the formatters out of the JSON. Field initializers run before
     * either constructor body, so both formats are ready when formatDate is called.
     */
    private final transient SimpleDateFormat outDateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssXXX");
    private final transient SimpleDateFormat inDateFormat = new SimpleDateFormat("ddMMyyHHmmss");

    /**
     * Успешная регистрация: номер ФД, фискальный признак, дата и время
     */
    public RegReportExternalData(Cashier cashier, String[] registerData ,RegistrationType registrationType) throws ParseException{
        this.cashier = cashier;
        // registerData needs at least four entries: index 0 is the document number, 1 the fiscal
        // sign, 2 the date and 3 the time. Fewer entries throw ArrayIndexOutOfBoundsException.
        fiscalSign = registerData[1];
        numberFD = registerData[0];
        date = formatDate(registerData[2], registerData[3]);
        this.registrationType = registrationType;
    }

    /**
     * Ошибка
     */
    public RegReportExternalData(Cashier cashier, ErrorData errorData, Date date ,RegistrationType registrationType) {
        this.cashier = cashier;
        this.errorData = errorData;
        this.date =  formatDate(date);
        this.registrationType = registrationType;
    }

    public Cashier getCashier() {
        return cashier;
    }

    public String getFiscalSign() {
        return fiscalSign;
    }

    public String getNumberFD() {
        return numberFD;
    }

    public ErrorData getErrorData() {
        return errorData;
    }

    public String getDate() {
        return date;
    }

    private String formatDate(String dateString, String timeString) throws ParseException {
        // The date and time are joined into twelve digits and parsed as ddMMyyHHmmss in the
        // default time zone. A malformed string throws ParseException out of the success
        // constructor.
        return outDateFormat.format(inDateFormat.parse(dateString + timeString));
    }

    private String formatDate(Date dateRaw) {
        return outDateFormat.format(dateRaw);
    }

    public void setRegistrationType(RegistrationType registrationType) {
        this.registrationType = registrationType;
    }

    public RegistrationType getRegistrationType() {
        return registrationType;
    }
}
