/*
 * Checks each MainDao call against the mock back end, covering three kinds of request: API calls
 * whose method, path and siteId are asserted, JSON files fetched by full URL or by relative path,
 * and file downloads with progress reports. Several tests queue two bodies and call twice, to pin
 * down both the success rule and the failure rule of a single call. One test feeds failing replies
 * through subscribe and fetchVersionUpdate and expects unsuccessful results.
 */
package com.solmelio.gansu.dao.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.solmelio.gansu.common.http.progress.download.callback.ProgressListener;
import com.solmelio.gansu.dao.model.params.main.ChannelInfoParams;
import com.solmelio.gansu.dao.model.params.main.ChannelListParams;
import com.solmelio.gansu.dao.model.params.main.NewsVersionParams;
import com.solmelio.gansu.dao.model.params.main.OpenAppParams;
import com.solmelio.gansu.dao.model.params.main.RequestSplashADParam;
import com.solmelio.gansu.dao.model.params.main.VersionUpdateParams;
import com.solmelio.gansu.dao.model.params.subscribe.CommonParams;
import com.solmelio.gansu.dao.model.params.user.IntegralDetailParams;
import com.solmelio.gansu.dao.model.params.user.IntegralRuleParams;
import com.solmelio.gansu.dao.model.params.user.PersonalIntegralParams;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.SocketPolicy;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class MainDaoTest extends BackEndTest {

    private final List<String> reports = new ArrayList<>();
    /**
     * Each progress call is recorded as read/length/done, so a test can compare the last one with
     * a string such as 5/5/true.
     */
    private final ProgressListener listener = (read, length, done) -> reports.add(read + "/" + length + "/" + done);

    private MainDao dao() {
        return new MainDao(RuntimeEnvironment.getApplication(), config);
    }

    @Test
    public void fetchVersionUpdateParsesTheUrlsBody() throws Exception {
        serve("{\"versionCode\":3,\"versionName\":\"1.3\",\"downloadUrl\":\"d\"}");
        // The full mock URL is requested as it is; the path must be /v.json, and _success must be
        // true even though the body has no _success key.
        var result = dao().fetchVersionUpdate(new VersionUpdateParams(server.url("/v.json").toString()));
        assertEquals("/v.json", server.takeRequest().getPath());
        assertTrue(result.is_success());
        assertEquals("3 1.3 d", result.getVersionCode() + " " + result.getVersionName() + " " + result.getDownloadUrl());
    }

    @Test
    public void loadChannelListPostsTheMap() throws Exception {
        serve(LIST);
        // A null jsonPath must lead to a form POST of the map to the channel-list API.
        var result = dao().loadChannelList(new ChannelListParams(null));
        assertTrue(result.is_success());
        assertEquals(1, result.getList().size());
        assertSent("POST", "/configapi/api/config/channel/getChannelList");
    }

    @Test
    public void loadChannelListFromJsonPathSucceedsOnlyWithId() throws Exception {
        // Queued in order: the first body, with id 7 and no _success, must succeed, and the
        // second, with an empty id, must fail even though it says _success true.
        serve("{\"id\":\"7\"}");
        serve("{\"_success\":true,\"id\":\"\"}");
        ChannelListParams params = new ChannelListParams("json/channels.json");
        assertTrue(dao().loadChannelList(params).is_success());
        assertFalse(dao().loadChannelList(params).is_success());
        // Only the first request is taken: the relative path has to be requested with GET under
        // the base URL.
        assertEquals("GET /json/channels.json HTTP/1.1", server.takeRequest().getRequestLine());
    }

    @Test
    public void loadChildChannelListMovesChildrenToList() throws Exception {
        serve("{\"children\":[{\"id\":1}]}");
        // An empty jsonPath, like null, must go to the API; children in the reply must end up in
        // list, with children cleared to null.
        var result = dao().loadChildChannelList(new ChannelListParams(""));
        assertEquals(1, result.getList().size());
        assertNull(result.getChildren());
        assertSent("POST", "/configapi/api/config/channel/getChildChannelListByCode");
        serve("{\"id\":\"8\"}");
        // A non-empty jsonPath, here c.json, with a body that has an id must succeed.
        assertTrue(dao().loadChildChannelList(new ChannelListParams("c.json")).is_success());
    }

    @Test
    public void fetchChannelInfoPostsTheMap() throws Exception {
        serve("{\"id\":\"5\",\"name\":\"News\"}");
        var response = dao().fetchChannelInfo(new ChannelInfoParams());
        assertEquals("5 News", response.getId() + " " + response.getName());
        assertSent("POST", "/configapi/api/config/channel/getChannelById");
    }

    @Test
    public void fetchAppConfigPostsOnlyCommonParams() throws Exception {
        serve("{\"data\":{\"theme\":\"red\"}}");
        assertEquals("red", dao().fetchAppConfig().getData().get("theme"));
        // The form body must be exactly siteId=62, because fetchAppConfig takes no params and
        // sends only the value CommonParams seeds.
        assertEquals("siteId=62", assertSent("POST", "/configapi/api/config/appTpl/getClienttplData"));
    }

    @Test
    public void fetchSplashAdParsesTheUrlsBody() throws Exception {
        serve("{\"imageUrl\":\"i\",\"linkUrl\":\"l\"}");
        // As with the version file, the full URL is requested as it is and the parsed body counts
        // as a success.
        var result = dao().fetchSplashAd(new RequestSplashADParam(server.url("/ad.json").toString()));
        assertEquals("/ad.json", server.takeRequest().getPath());
        assertTrue(result.is_success());
        assertEquals("i l", result.getImageUrl() + " " + result.getLinkUrl());
    }

    @Test
    public void fetchRunTypeSucceedsOnlyForHigh() throws Exception {
        // Success requires runType to be exactly HIGH; the low reply queued below must fail.
        serve("{\"runType\":\"HIGH\"}");
        var high = dao().fetchRunType();
        assertTrue(high.is_success());
        assertEquals("HIGH", high.getRunType());
        assertEquals("/json/runType.json", server.takeRequest().getPath());
        serve("{\"runType\":\"low\"}");
        assertFalse(dao().fetchRunType().is_success());
    }

    @Test
    public void downloadFileWritesTheBody() throws Exception {
        serve("hello");
        File file = new File(folder.getRoot(), "a.zip");
        // The URL ends in a slash, but the recorded path must not, and the file must hold the five
        // bytes served.
        assertTrue(dao().downloadFile(file.getPath(), server.url("/files/a.zip/").toString(), listener));
        assertEquals("/files/a.zip", server.takeRequest().getPath());
        assertEquals("hello", Files.readString(file.toPath()));
        // The last report must be 5/5/true: all five bytes read, a known length of 5, and done.
        assertEquals("5/5/true", reports.get(reports.size() - 1));
    }

    @Test
    public void downloadFileSkipsExistingFilesAndLeavesNoneOnFailure() throws Exception {
        // A file that already exists counts as done: no request is sent, and the listener gets one
        // report, 100/100/true.
        assertTrue(dao().downloadFile(folder.newFile("b.zip").getPath(), server.url("/b.zip").toString(), listener));
        assertEquals(0, server.getRequestCount());
        assertEquals(List.of("100/100/true"), reports);
        // If the server disconnects partway through the body, the call must return false and leave
        // no partial c.zip; a null listener must also be accepted.
        server.enqueue(new MockResponse().setBody("partial body").setSocketPolicy(SocketPolicy.DISCONNECT_DURING_RESPONSE_BODY));
        File file = new File(folder.getRoot(), "c.zip");
        assertFalse(dao().downloadFile(file.getPath(), server.url("/c.zip").toString(), null));
        assertFalse(file.exists());
    }

    @Test
    public void downloadFilesStopsAtTheFirstFailure() throws Exception {
        serve("one");
        // The second of three URLs gets a 404, so the call must return false after exactly two
        // requests and never ask for 3.zip.
        server.enqueue(new MockResponse().setResponseCode(404));
        String dir = folder.getRoot().getPath();
        List<String> urls = List.of(server.url("/d/1.zip").toString(), server.url("/d/2.zip").toString(), server.url("/d/3.zip").toString());
        assertFalse(dao().downloadFiles(dir, urls, null));
        // The first download must already be saved under the directory, named 1.zip after the last
        // segment of its URL.
        assertEquals("one", Files.readString(new File(dir, "1.zip").toPath()));
        assertEquals(2, server.getRequestCount());
        // An empty URL list must also give false.
        assertFalse(dao().downloadFiles(dir, List.of(), null));
    }

    @Test
    public void fetchSiteInfoReadsTheSiteFileOrTheApi() throws Exception {
        serve("{\"id\":\"1\"}");
        // With true, the site file /json/config/site.sitejson is read, and a body that has an id
        // counts as success.
        assertTrue(dao().fetchSiteInfo(true).is_success());
        assertEquals("/json/config/site.sitejson", server.takeRequest().getPath());
        serve("{\"_success\":false,\"id\":\"1\"}");
        // With false, the site-info API is called with GET, and the body's _success false must be
        // kept.
        assertFalse(dao().fetchSiteInfo(false).is_success());
        assertSent("GET", "/configapi/api/config/site/getSiteInfo");
    }

    @Test
    public void subscribePostsTheMap() throws Exception {
        serve("{\"_success\":true}");
        assertTrue(dao().subscribe(new CommonParams().put("channelId", "7")).is_success());
        // A value added with put must travel in the form body together with siteId.
        assertSent("POST", "/memberapi/api/member/subscribe", "channelId=7");
    }

    @Test
    public void failedRequestsGiveUnsuccessfulResults() {
        // Three failures in a row must each make subscribe unsuccessful: a 500 whose body claims
        // success, an empty body, and cut-off JSON.
        server.enqueue(new MockResponse().setResponseCode(500).setBody("{\"_success\":true}"));
        serve("");
        serve("{\"_success\":");
        for (int i = 0; i < 3; i++) {
            assertFalse(dao().subscribe(new CommonParams()).is_success());
        }
        // A 500 and then a body that is not JSON must each make fetchVersionUpdate unsuccessful.
        server.enqueue(new MockResponse().setResponseCode(500));
        serve("not json");
        VersionUpdateParams params = new VersionUpdateParams(server.url("/v.json").toString());
        assertFalse(dao().fetchVersionUpdate(params).is_success());
        assertFalse(dao().fetchVersionUpdate(params).is_success());
    }

    @Test
    public void fetchIntegralDetailPostsAndGetsTheList() throws Exception {
        serve(LIST);
        assertEquals(1, dao().fetchIntegralDetail(new IntegralDetailParams()).getList().size());
        // All three integral calls POST; they read list, integral and content respectively.
        assertSent("POST", "/integralapi/api/integral/detail/list");
    }

    @Test
    public void fetchPersonalIntegralPostsAndGetsIntegral() throws Exception {
        serve("{\"integral\":30}");
        assertEquals(30, dao().fetchPersonalIntegral(new PersonalIntegralParams()).getIntegral());
        assertSent("POST", "/integralapi/api/integral/user/query");
    }

    @Test
    public void fetchIntegralRulePostsAndGetsContent() throws Exception {
        serve("{\"content\":\"rules\"}");
        assertEquals("rules", dao().fetchIntegralRule(new IntegralRuleParams()).getContent());
        assertSent("POST", "/integralapi/api/integral/rule/display");
    }

    @Test
    public void reportOpenAppSendsTheMapInTheQuery() throws Exception {
        serve("{\"_success\":true}");
        assertTrue(dao().reportOpenApp(new OpenAppParams()).is_success());
        // reportOpenApp must use GET with the map in the query string, so assertSent reads the
        // query.
        assertSent("GET", "/operationapi/api/operation/statistics/openApp");
    }

    @Test
    public void fetchNewsVersionSucceedsWhenAnyVersionIsSet() throws Exception {
        // The first body, with l at 3 and no _success key, must succeed; the second, with all
        // three at 0, must fail even though it says _success true.
        serve("{\"c\":0,\"s\":0,\"l\":3}");
        serve("{\"_success\":true,\"c\":0,\"s\":0,\"l\":0}");
        var response = dao().fetchNewsVersion(new NewsVersionParams("json/version.json"));
        assertTrue(response.is_success());
        assertEquals("0 0 3", response.getC() + " " + response.getS() + " " + response.getL());
        // The relative path must be requested under the base URL as /json/version.json.
        assertEquals("/json/version.json", server.takeRequest().getPath());
        assertFalse(dao().fetchNewsVersion(new NewsVersionParams("json/version.json")).is_success());
    }
}
