/*
 * Keeps the hub and update server URLs the agent talks to. init takes an AgentServiceConfig,
 * normalises and validates both configured URLs, and keeps the built-in defaults when a value is
 * missing or invalid. It then resolves both hosts, and the Ip getters resolve again on every call,
 * putting the address in place of the host name.
 */
package ru.vallera.agent.agentMain;

import java.net.MalformedURLException;
import java.net.URISyntaxException;
import java.net.URL;

import org.apache.commons.lang.StringUtils;
import org.comproxy.ComProxyApiHolder;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ConfigDataHolder {

    private static final Logger LOG = LoggerFactory.getLogger(ConfigDataHolder.class);

    private static class SingletonHolder {
        static final ConfigDataHolder instance = new ConfigDataHolder();
    }

    public static ConfigDataHolder getInstance() {
        return SingletonHolder.instance;
    }


    private final String DEFAULT_UPDATE_URL = "https://update.vendor.example";
    private final String DEFAULT_HUB_URL = "https://hub2.vendor.example";


    private String serverUpdatesPath = DEFAULT_UPDATE_URL;
    private String baseUrl = DEFAULT_HUB_URL;
    private static final String tinyCoreHome = "/home/tc/storage/comproxy";
    /**
     * Null until init; getConfig returns this same object.
     */
    private AgentServiceConfig config = null;


    public void init(AgentServiceConfig config) {
        this.config = config;
        setUrls(config);

        //Resolve hosts
        resolveHost(baseUrl);
        // The resolved URLs are not stored here; getBaseIp and getServerUpdatesIp resolve anew.
        resolveHost(serverUpdatesPath);
    }

    private String resolveHost(String host) {

        if(ComProxyApiHolder.getHostResolver() == null){
            LOG.warn("Trying to resolve host, HostResolver unavailable!");
            return host;
        }
        String ip =  ComProxyApiHolder.getHostResolver().resolve(getHostPath(host));
        LOG.trace("Resolved host = {} to ip = {}", host, ip);
        // Keeps the scheme, port and path and swaps the host name for the resolved address. If the
        // resolver returns null, the URL is returned unchanged.
        return ip != null ? getHostPrefix(host) + ip + host.substring(getHostPrefix(host).length() + getHostPath(host).length()) : host;
    }

    /**
     * The host name between "//" and the port or path. Expects a URL containing "//"; without it,
     * indexOf gives -1, so the start index is 1 and only the first character is dropped.
     */
    private String getHostPath(String host){
        return host.substring(host.indexOf("//") + 2).split("[:/]")[0];
    }

    private String getHostPrefix(String host){
        return host.substring(0, host.indexOf("//") + 2);
    }



    public String getTinyCoreHome() {
        return tinyCoreHome;
    }

    public AgentServiceConfig getConfig() {
        return config;
    }



    private String normalizeUrl(String url, String defaultUrl) {
        if (url == null) {
            return defaultUrl;
        }

        String fullUrl = StringUtils.stripEnd(url, "/");

        if (!StringUtils.startsWithAny(url, new String[]{"https://", "http://"})) {
            fullUrl = "https://" + fullUrl; // Протокол по умолчанию - https
        }

        // Старый адрес хаба заменяется на новый
        if (fullUrl.equalsIgnoreCase("https://hub.vendor.example")) {
            return "https://hub2.vendor.example";
        }

        // Вернуть указанный в конфигурации или сгенерированный URL
        return fullUrl;
    }

    /**
     * An invalid URL is logged, and the field keeps its current value, which is the default unless
     * init ran before.
     */
    private void setUrls(AgentServiceConfig proxyConfig) {
        String hubUrl = normalizeUrl(proxyConfig.getHubUrl(), DEFAULT_HUB_URL);
        if (isValidURL(hubUrl)) {
            baseUrl = hubUrl;
        } else {
            LOG.error("Hub URL {} is not valid", hubUrl);
        }
        LOG.info("Use Hub URL: {}", baseUrl);

        String updateServerUrl = normalizeUrl(proxyConfig.getUpdateServerUrl(), DEFAULT_UPDATE_URL);
        if (isValidURL(updateServerUrl)) {
            serverUpdatesPath = updateServerUrl;
        } else {
            LOG.error("Update server URL {} is not valid", updateServerUrl);
        }
        LOG.info("Use update server URL: {}", serverUpdatesPath);
    }

    public String getServerUpdatesPath() {
        return serverUpdatesPath;
    }

    public String getBaseUrl() {
        return baseUrl;
    }

    /**
     * Resolves on each call and appends "/", so callers get a base that ends in a slash.
     */
    public String getBaseIp(){
        return resolveHost(baseUrl) + "/";
    }

    public String getServerUpdatesIp(){
        return resolveHost(serverUpdatesPath) + "/";
    }


    /**
     * Both steps must pass: URL parsing checks the scheme and form, then toURI rejects strings
     * that URL accepts but URI syntax does not, such as one containing a space.
     */
    private boolean isValidURL(String url) {
        URL u = null;
        try {
            u = new URL(url);
        } catch (MalformedURLException e) {
            return false;
        }

        try {
            u.toURI();
            return true;
        } catch (URISyntaxException e) {
            return false;
        }
    }


    /**
     * Only the URLs revert; the stored config stays.
     */
    public void reset() {
        serverUpdatesPath = DEFAULT_UPDATE_URL;
        baseUrl = DEFAULT_HUB_URL;
    }

}
