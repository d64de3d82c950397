package com.solmelio.gansu.common.http.request;

import okhttp3.OkHttpClient;

/**
 * What every DAO shares: the base URL that relative paths are appended to (it ends with "/")
 * and the client that sends the requests.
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
