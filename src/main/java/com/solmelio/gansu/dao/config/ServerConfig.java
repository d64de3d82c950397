package com.solmelio.gansu.dao.config;

/**
 * The app's server: its base URL (ending with "/") and site id.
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
