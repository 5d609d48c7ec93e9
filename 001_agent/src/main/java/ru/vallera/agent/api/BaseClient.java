/*
 * Sends a JSON HTTP request to a device API and turns the reply into the method's response model.
 * The constructor serialises the API method into the request body, builds the target URL from the
 * configured base address and prepares Basic authorization. get() or post() then opens the
 * connection, requires HTTP 200, reads the body through getResponce and disconnects in a finally
 * block. connection, os and br are per-instance fields shared by these steps, so one instance
 * carries one request at a time. A static block installs a TLS SSLContext as the JVM default when
 * the class loads.
 */
package ru.vallera.agent.api;

import com.google.gson.Gson;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManager;
import javax.net.ssl.SSLContext;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ru.vallera.agent.JsonConverters;
import ru.vallera.agent.agentMain.ConfigDataHolder;
import ru.vallera.agent.api.apiUtils.Base64;
import ru.vallera.agent.api.viki.BaseApiMethod;
import ru.vallera.agent.api.viki.BaseApiResponse;

public abstract class BaseClient {

    private static final Logger log = LoggerFactory.getLogger(BaseClient.class);

    protected final Logger LOG = LoggerFactory.getLogger(getClass().getName());

    private static final String login = "viki";
    private static final String password = "PASSWORD_PLACEHOLDER";
    private static final String devicesUrl = "printers/v1/";

    protected String baseUrl = ConfigDataHolder.getInstance().getBaseIp() + devicesUrl;
    protected String subjectUrl = ConfigDataHolder.getInstance().getBaseIp();

    /**
     * This pretty-printing Gson serialises the request body and logs parsed responses; parsing
     * itself uses the API method's own Gson.
     */
    private Gson gson = JsonConverters.PRETTY_PRINT;
    protected BaseApiMethod apiMethod;

    protected String json;
    protected HttpURLConnection connection = null;
    protected String authData;
    protected String encodingAuthData;
    protected OutputStream os;
    private BufferedReader br;

    private static boolean initialized;
    private static HostnameVerifier hostNameVerifier;

    static {
        try {
            // Runs once when the class loads. Any failure is rethrown as RuntimeException, so the
            // class fails to initialise and every later use of it fails too.
            SSLContext ctx = SSLContext.getInstance("TLS");
            // Сертификат сервера проверяется доверенными сертификатами JVM (javax.net.ssl.trustStore)
            ctx.init(new KeyManager[0], null, new SecureRandom());
            SSLContext.setDefault(ctx);

            // Хаб вызывается по разрешённому IP, поэтому имя хоста не сверяется только в его соединениях
            hostNameVerifier = (hostname, session) -> true;

        } catch (Exception e) {
            log.error("Error ", e);
            throw new RuntimeException(e);
        }
    }

    /**
     * Инициализация клиента
     *
     * @param apiMethod - метод с json
     */
    public BaseClient(BaseApiMethod apiMethod) {

        this.apiMethod = apiMethod;

        subjectUrl = subjectUrl.substring(subjectUrl.indexOf("//")).replace("/","");

        // The body is serialised once here, so changes to apiMethod after construction are not
        // sent by post().
        json = gson.toJson(apiMethod);

        authData = login + ":" + password;
        // Appends the method name and API version as "<method>/<version>" after
        // ".../printers/v1/".
        baseUrl += apiMethod.toString() + "/" + apiMethod.getVersionApi();

        try {
            // The JVM always supports UTF-8, so this catch is not expected to run. If it did,
            // encodingAuthData would stay null and the header would read "Basic null".
            encodingAuthData = Base64.encodeBytes(authData.getBytes("UTF-8"));
        } catch (UnsupportedEncodingException e) {
            LOG.error("Error : {}", e.getMessage());
        }

    }

    /**
     * Инициализация коннекта
     *
     * @param requestMethod - метод запроса
     * @param doOutput - наличие тела запроса
     * @throws IOException - exception
     * @throws KeyManagementException - exception
     * @throws NoSuchAlgorithmException - exception
     */
    protected void connect(String requestMethod, boolean doOutput) throws IOException, KeyManagementException, NoSuchAlgorithmException {
        // Each call opens a new connection and replaces the field, so the disconnect in get/post
        // releases only the latest one.
        connection = (HttpURLConnection) (new URL(baseUrl)).openConnection();
        connection.setDoOutput(doOutput);
        connection.setRequestMethod(requestMethod);
        connection.setRequestProperty("Authorization", "Basic " + encodingAuthData);
        connection.setRequestProperty("Content-Type", "application/json");
        connection.setUseCaches(false);
        // The connect phase and the read phase each give up after 5 seconds with a
        // SocketTimeoutException. get/post catch it and return null.
        connection.setConnectTimeout(5000);
        connection.setReadTimeout(5000);

        if (baseUrl.startsWith("https")) {
            ((HttpsURLConnection)connection).setHostnameVerifier(hostNameVerifier);
        }
        connection.connect();
        LOG.debug("Connected to {} : {}", baseUrl, requestMethod);
    }




    /**
     * connection Get
     *
     * @throws Exception - exception
     */
    private void setGetConnect() throws Exception {

        connect("GET", false);

        // getResponseCode sends the request and waits for the status line. Any status other than
        // 200, even 201 or 204, counts as failure, and br is not set for this call.
        if (connection.getResponseCode() != 200) {
            throw new RuntimeException("Failed : HTTP error code : " + connection.getResponseCode());
        }
        br = new BufferedReader(new InputStreamReader(connection.getInputStream(), StandardCharsets.UTF_8));
    }

    /**
     * connection Post
     *
     * @throws Exception - exception
     */
    private void setPostConnect(String methodName) throws Exception {

        connect("POST", true);

        os = connection.getOutputStream();
        // The whole body is written and flushed before the status is requested, because requesting
        // the response code ends the output side of the exchange.
        os.write(json.getBytes(StandardCharsets.UTF_8));
        os.flush();
        LOG.info("POST <-- {} {} : Request : {} ", baseUrl, methodName, json);

        if (connection.getResponseCode() != 200) {
            // On failure the response headers are logged so the rejected request can be diagnosed.
            log.error("error headers: {}", connection.getHeaderFields());
            throw new RuntimeException("Failed : HTTP error code : " + connection.getResponseCode());
        }
        br = new BufferedReader(new InputStreamReader(connection.getInputStream(), StandardCharsets.UTF_8));
    }

    /**
     * @return json
     */
    public String getJSON() {
        return json;
    }

    /**
     * @return baseUrl
     */
    public String getBaseUrl() {
        return baseUrl;
    }

    /**
     * парсинг ответа из json в нужную модель
     *
     * @return BaseApiResponse
     * @throws IOException - exception
     */
    public BaseApiResponse getResponce(String methodName) throws IOException {

        StringBuilder sb = new StringBuilder();
        String output;
        // Lines are joined without their line breaks, which JSON parsing does not need. Reading
        // stops at the end of the stream.
        while ((output = br.readLine()) != null ) {
            sb.append(output);
        }
        String string = sb.toString();

        LOG.debug("Answer string : {} {}", methodName, string);

        // Parses into the API method's own response class with its own Gson. An empty body makes
        // Gson return null.
        final BaseApiResponse result = apiMethod.getGsonForResponse().fromJson(string, apiMethod.getClassResponse());

        if (LOG.isDebugEnabled()) {
            LOG.info("GET JSON --> {}", gson.toJson(result));
        }

        LOG.debug("GET --> {} answer result data : {}", methodName, result);
        return result;
    }

    /**
     * Lets getResponce run without a network connection by supplying the bytes it reads.
     */
    public void setInputStreamForTests(ByteArrayInputStream inputStream) {
        br = new BufferedReader(new InputStreamReader(inputStream, StandardCharsets.UTF_8));
    }

    /**
     * Метод get
     *
     * @return BaseApiResponse
     */
    public BaseApiResponse get() {

        BaseApiResponse result = null;
        final String methodName = apiMethod.toString().toUpperCase();
        try {
            setGetConnect();
            result = getResponce(methodName);

        } catch (Throwable e) {
            // Catching Throwable means any failure, errors included, yields a null result instead
            // of an exception, so callers must check for null.
            LOG.error("error GET request : {} {} ", methodName, e.getMessage());

        } finally {
            if (connection != null) {
                connection.disconnect();
                LOG.debug("Disconnected");
            }

            // br may be null, or left over from an earlier request, when connecting failed. The
            // close is wrapped so that such a failure cannot escape.
            try {
                br.close();
            } catch (Exception ignored) {
            }
        }

        return result;
    }

    /**
     * Метод Post с телом запроса
     */
    public BaseApiResponse post() {

        BaseApiResponse result = null;
        final String methodName = apiMethod.toString().toUpperCase();
        try {
            setPostConnect(methodName);
            result = getResponce(methodName);

        } catch (Exception e) {
            // Unlike get(), only Exception is caught here, so an Error still propagates after the
            // finally block runs.
            LOG.error("Error POST request : {} {} {}", methodName, baseUrl, e);

        } finally {

            if (connection != null) {
                connection.disconnect();
                LOG.debug("Disconnected");
            }

            try {
                br.close();
            } catch (Exception ignored) {
            }

        }
        return result;
    }
}
