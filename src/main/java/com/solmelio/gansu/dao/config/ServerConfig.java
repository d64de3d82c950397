package com.solmelio.gansu.dao.config;

/**
 * The server the app talks to: its base URL (ending with "/") and the site id sent with requests.
 */
public class ServerConfig {

    private String baseUrl;
    private String siteId;

    public String getBaseUrl() {
        return baseUrl;
    }

    public void setBaseUrl(String baseUrl) {
        this.baseUrl = baseUrl;
    }

    public String getSiteId() {
        return siteId;
    }

    public void setSiteId(String siteId) {
        this.siteId = siteId;
    }
}
