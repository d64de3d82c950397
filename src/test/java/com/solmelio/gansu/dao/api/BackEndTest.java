package com.solmelio.gansu.dao.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.solmelio.gansu.common.http.request.HttpConfig;
import com.solmelio.gansu.dao.config.AppSettings;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * MockWebServer stands in for the back end; the client sends every request to it, those for
 * the fixed host too.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class BackEndTest {

    protected final MockWebServer server = new MockWebServer();
    protected HttpConfig config;

    @Before
    public void startServer() throws IOException {
        server.start();
        OkHttpClient client = new OkHttpClient.Builder().addInterceptor(chain -> chain.proceed(
                chain.request().newBuilder().url(chain.request().url().newBuilder().scheme("http")
                        .host(server.getHostName()).port(server.getPort()).build()).build())).build();
        AppSettings.getInstance().getServerConfig().setBaseUrl(server.url("/").toString());
        AppSettings.getInstance().getServerConfig().setSiteId("62");
        config = new HttpConfig(server.url("/").toString(), client);
    }

    @After
    public void stopServer() throws IOException {
        server.shutdown();
    }

    protected void serve(String body) {
        server.enqueue(new MockResponse().setBody(body));
    }

    /**
     * Checks the next request's method and path, and that its query (GET) or body holds siteId
     * and each of the given "name=value" pairs.
     */
    protected RecordedRequest assertSent(String method, String path, String... values) throws InterruptedException {
        RecordedRequest request = server.takeRequest(5, TimeUnit.SECONDS);
        assertEquals(method, request.getMethod());
        assertEquals(path, request.getRequestUrl().encodedPath());
        String sent = "GET".equals(method) ? request.getRequestUrl().query() : request.getBody().readUtf8();
        assertTrue(sent, sent.contains("siteId=62"));
        for (String value : values) {
            assertTrue(sent, sent.contains(value));
        }
        return request;
    }
}
