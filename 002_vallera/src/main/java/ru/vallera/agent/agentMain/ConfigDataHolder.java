/*
 * Holds the agent configuration and the hub and update-server endpoints derived from it. init
 * stores the config, switches to the test endpoints when the config asks for them, and lets
 * setUrls replace either endpoint with a valid configured URL. It then turns both endpoints into
 * IP-based URLs through DNS lookups. reset restores the default endpoint strings only, leaving the
 * resolved IPs and the stored config as they are.
 */
package ru.vallera.agent.agentMain;

import java.net.InetAddress;
import java.net.MalformedURLException;
import java.net.URISyntaxException;
import java.net.URL;
import java.net.UnknownHostException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ConfigDataHolder {

	private static final Logger LOG = LoggerFactory.getLogger(ConfigDataHolder.class);

	private static class SingletonHolder {
		static final ConfigDataHolder instance = new ConfigDataHolder();
	}

	public static ConfigDataHolder getInstance() {
		return ConfigDataHolder.SingletonHolder.instance;
	}

	private String testServerUpdatesPath = "https://update.vendor.example/"; // Path for agent updates
	private String testBaseUrl = "https://hub.vendor.example/"; // Path to HUB

	private String serverUpdatesPath = "https://update.vendor.example/"; // Path for agent updates
	private String baseUrl = "https://hub.vendor.example/"; // Path to HUB

	private String baseIp = "";
	private String serverUpdatesIp = "";

	/**
	 * A configured URL equal to this value is never adopted and logs no error, only the "Use" line
	 * naming the endpoint kept.
	 */
	private String voidUrl = "https:///";

	private static final String tinyCoreHome = "/home/tc/storage/comproxy";

	private AgentServiceConfig config = null;

	public void init(AgentServiceConfig config){

		this.config = config;

		// Both branches call setUrls. The test branch first replaces the defaults, so a valid
		// configured URL still wins over the test endpoint.
		if (config.isUseTestUrl()) {

			baseUrl = testBaseUrl;
			serverUpdatesPath = testServerUpdatesPath;
			setUrls(config);
		} else {

			setUrls(config);

		}

            baseIp = resolveHost(baseUrl);
            serverUpdatesIp = resolveHost(serverUpdatesPath);
	}

            private String resolveHost(String host) {
                String ip = host;
                try {
                    ip = InetAddress.getByName(host.substring(host.indexOf("//")+2, host.lastIndexOf("/"))).getHostAddress();
                    LOG.info("Resolved host = {} to ip = {}", host, ip);
                    ip = host.substring(0, host.indexOf("//")+2) + ip + "/";
                } catch (UnknownHostException ex) {
                    LOG.error("",ex);
                }
                return ip;
            }

	public String getTinyCoreHome() {
		return tinyCoreHome;
	}

	public AgentServiceConfig getConfig() {
		return config;
	}

	private void setUrls(AgentServiceConfig proxyConfig) {

		// Each endpoint is replaced only when its configured value is both a valid URL and
		// different from voidUrl; otherwise the current value stays.
		if (isValidURL(proxyConfig.getHubUrl()) && !proxyConfig.getHubUrl().equals(voidUrl)) {
			baseUrl = proxyConfig.getHubUrl();
			LOG.info("Set HUB URL : " + proxyConfig.getHubUrl());
		} else {
			if (!proxyConfig.getHubUrl().equals(voidUrl))
				LOG.error(proxyConfig.getHubUrl() + " is not valid");
			LOG.info("Use HUB URL : " + baseUrl);
		}


		if (isValidURL(proxyConfig.getServerUrl()) && !proxyConfig.getServerUrl().equals(voidUrl)) {
			serverUpdatesPath = proxyConfig.getServerUrl();
			LOG.info("Set Server Updates URL : " + proxyConfig.getServerUrl());
		} else {
			if (!proxyConfig.getServerUrl().equals(voidUrl))
				LOG.error(proxyConfig.getServerUrl() + " is not valid");
			LOG.info("Use Server Updates URL : " + serverUpdatesPath);
		}

	}

	// GETTERS
	public String getServerUpdatesPath() {
		return serverUpdatesPath;
	}

	public String getBaseUrl() {
		return baseUrl;
	}

	public String getBaseIp() {
		return baseIp;
	}

	public String getServerUpdatesIp() {
		return serverUpdatesIp;
	}

	/**
	 * A string counts as valid only if java.net.URL parses it and that URL also converts to a URI.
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
		} catch (URISyntaxException e) {
			return false;
		}

		return true;
	}
	
	/**
	 * Only the endpoint strings and voidUrl are restored. baseIp, serverUpdatesIp and config keep
	 * their values until init runs again.
	 */
	public void reset() {
		testServerUpdatesPath = "https://update.vendor.example/"; // Path for agent updates
		
		testBaseUrl = "https://hub.vendor.example/"; // Path to HUB
		serverUpdatesPath = "https://update.vendor.example/"; // Path for agent updates
		baseUrl = "https://hub.vendor.example/"; // Path to HUB
		
		voidUrl = "https:///";
	}

}
