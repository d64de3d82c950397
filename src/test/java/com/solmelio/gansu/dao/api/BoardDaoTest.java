/*
 * Checks each BoardDao call against the mock back end. Each test queues one body, makes one call,
 * and then asserts the fields parsed from the body along with the method, path and sent values of
 * the recorded request. Together the tests fix which board calls use GET, which use a form POST,
 * and that the upload uses multipart.
 */
package com.solmelio.gansu.dao.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.solmelio.gansu.dao.model.params.subscribe.CommonParams;
import com.solmelio.gansu.dao.model.params.sxpolitics.BoradEditParams;
import com.solmelio.gansu.dao.model.params.sxpolitics.BoradListParams;
import com.solmelio.gansu.dao.model.params.sxpolitics.BoradSerchParams;
import com.solmelio.gansu.dao.model.params.sxpolitics.BoradUpLoadParams;
import com.solmelio.gansu.dao.model.params.sxpolitics.GovDetailParams;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class BoardDaoTest extends BackEndTest {

    /**
     * A new BoardDao for each call, built on the Robolectric application and the config that
     * points at the mock server.
     */
    private BoardDao dao() {
        return new BoardDao(RuntimeEnvironment.getApplication(), config);
    }

    @Test
    public void uploadBoardImageSendsTheFileBesideTheMap() throws Exception {
        // The upload reply carries only url, so only getUrl is asserted.
        serve("{\"url\":\"u.png\"}");
        File file = folder.newFile("a.png");
        Files.writeString(file.toPath(), "image bytes");
        assertEquals("u.png", dao().uploadBoardImage(new BoradUpLoadParams(file)).getUrl());
        // assertSent is not used here because a multipart body carries name="siteId" rather than
        // siteId=62, so the raw body is searched instead.
        String body = server.takeRequest().getBody().readUtf8();
        assertTrue(body, body.contains("name=\"file\"; filename=\"a.png\"") && body.contains("image bytes"));
        assertTrue(body, body.contains("name=\"siteId\""));
    }

    @Test
    public void fetchBoardDetailGetsById() throws Exception {
        serve("{\"id\":\"9\",\"title\":\"t\",\"content\":\"c\"}");
        var response = dao().fetchBoardDetail(new GovDetailParams("9"));
        assertEquals("9 t c", response.getId() + " " + response.getTitle() + " " + response.getContent());
        // The id from GovDetailParams("9") must go out in the query string as id=9.
        assertSent("GET", "/govapi/api/getAppMessageBoradContent", "id=9");
    }

    @Test
    public void fetchBoardDomainPostsTheMap() throws Exception {
        // Among the list calls, only domain and search must POST; leaders, statistics, depts,
        // types and the board list are all GETs.
        serve(LIST);
        assertEquals(1, dao().fetchBoardDomain(new CommonParams()).getList().size());
        assertSent("POST", "/govapi/api/getAppMessageBoradDomain");
    }

    @Test
    public void fetchBoardLeadersGetsTheList() throws Exception {
        serve(LIST);
        assertEquals(1, dao().fetchBoardLeaders(new CommonParams()).getList().size());
        assertSent("GET", "/govapi/api/getAppMessageBoradLeaderList");
    }

    @Test
    public void fetchBoardStatisticsGetsTheList() throws Exception {
        serve(LIST);
        assertEquals(1, dao().fetchBoardStatistics(new CommonParams()).getList().size());
        assertSent("GET", "/govapi/api/appMessageBoradStatistics");
    }

    @Test
    public void fetchBoardDeptsGetsTheList() throws Exception {
        serve(LIST);
        assertEquals(1, dao().fetchBoardDepts(new CommonParams()).getList().size());
        assertSent("GET", "/govapi/api/getAppMessageBoradDeptList");
    }

    @Test
    public void fetchBoardTypesGetsTheList() throws Exception {
        serve(LIST);
        assertEquals(1, dao().fetchBoardTypes(new CommonParams()).getList().size());
        assertSent("GET", "/govapi/api/getAppMessageBoardType");
    }

    @Test
    public void editBoardPostsTheForm() throws Exception {
        serve("{\"_success\":true}");
        assertTrue(dao().editBoard(new BoradEditParams()).is_success());
        assertSent("POST", "/govapi/api/editAppMessageBorad");
    }

    @Test
    public void addBoardPostsTheForm() throws Exception {
        // A body that says _success false must come back false, so the flag comes from the reply
        // and is not set just because the status was 2xx.
        serve("{\"_success\":false}");
        assertFalse(dao().addBoard(new BoradEditParams()).is_success());
        assertSent("POST", "/govapi/api/addAppMessageBorad");
    }

    @Test
    public void fetchBoardListGetsTheList() throws Exception {
        serve(LIST);
        assertEquals(1, dao().fetchBoardList(new BoradListParams()).getList().size());
        assertSent("GET", "/govapi/api/getAppMessageBoradList");
    }

    @Test
    public void searchBoardsPostsTheForm() throws Exception {
        serve(LIST);
        assertEquals(1, dao().searchBoards(new BoradSerchParams()).getList().size());
        assertSent("POST", "/govapi/api/getAppMessageBoradSearchList");
    }

    @Test
    public void deleteBoardPostsToTheIdsAddress() throws Exception {
        serve("{\"_success\":true}");
        assertTrue(dao().deleteBoard(new GovDetailParams("42")).is_success());
        // The id must appear both at the end of the path, as /42, and in the form body as id=42.
        assertSent("POST", "/govapi/api/deleteAppMessageBorad/42", "id=42");
    }
}
