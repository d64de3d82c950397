package com.solmelio.gansu.common.http.request;

import okhttp3.OkHttpClient;

/**
 * The base URL (ending with "/") and the client that every DAO shares.
 */
public class HttpConfig {

    private final String baseUrl;
    private final OkHttpClient client;

    public HttpConfig(String baseUrl, OkHttpClient client) {
        this.baseUrl = baseUrl;
        this.client = client;
    }

    public String getBaseUrl() {
        return baseUrl;
    }

    public OkHttpClient getClient() {
        return client;
    }
}
