/*
 * Base class for the DAO tests, run under Robolectric so that Android classes work. JUnit rules
 * give each test a fresh MockWebServer and a fresh temporary folder. Before each test, the shared
 * server config is pointed at the mock server with siteId 62, and an HttpConfig is built around a
 * client that rewrites every request's scheme, host and port. Tests queue replies with serve and
 * check the recorded requests with assertSent.
 */
package com.solmelio.gansu.dao.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.solmelio.gansu.common.http.request.HttpConfig;
import com.solmelio.gansu.dao.config.AppSettings;

import okhttp3.OkHttpClient;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * MockWebServer stands in for the back end: the client sends it every request, the fixed host's too.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class BackEndTest {

    /**
     * A one-item list body; every list test expects getList().size() to be 1.
     */
    protected static final String LIST = "{\"_success\":true,\"list\":[{\"id\":1}]}";

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    @Rule
    public MockWebServer server = new MockWebServer();
    protected HttpConfig config;

    @Before
    public void pointAtServer() {
        // Only the scheme, host and port change; the path and query are kept, and the path
        // assertions compare exactly those.
        OkHttpClient client = new OkHttpClient.Builder().addInterceptor(chain -> chain.proceed(
                chain.request().newBuilder().url(chain.request().url().newBuilder().scheme("http")
                        .host(server.getHostName()).port(server.getPort()).build()).build())).build();
        // AppSettings is a single shared instance, so it is reset before every test to keep the
        // siteId of 62 that assertSent looks for.
        var serverConfig = AppSettings.getInstance().getServerConfig();
        serverConfig.setBaseUrl(server.url("/").toString());
        serverConfig.setSiteId("62");
        config = new HttpConfig(server.url("/").toString(), client);
    }

    protected void serve(String body) {
        server.enqueue(new MockResponse().setBody(body));
    }

    /**
     * Checks the next request's method, path, and siteId and values in its query or body.
     */
    protected String assertSent(String method, String path, String... values) throws InterruptedException {
        RecordedRequest request = server.takeRequest();
        assertEquals(method, request.getMethod());
        assertEquals(path, request.getRequestUrl().encodedPath());
        // GET values are sent in the query string and POST form values in the body, and both
        // encode pairs as key=value, which the contains checks depend on.
        String sent = "GET".equals(method) ? request.getRequestUrl().query() : request.getBody().readUtf8();
        assertTrue(sent, sent.contains("siteId=62"));
        for (String value : values) {
            assertTrue(sent, sent.contains(value));
        }
        return sent;
    }
}
