/*
 * Wraps the message-board endpoints of the government service as blocking calls, one method per
 * endpoint. Each method builds a RequestBuilder from a fixed full URL and the inherited config,
 * sends the params object's map with the HTTP method that endpoint expects, and returns the body
 * mapped onto the named response class. The class keeps no state of its own between calls, so the
 * methods can be called in any order. Add and edit share one params type, and detail and delete
 * share another.
 */
package com.solmelio.gansu.dao.api;

import android.content.Context;

import com.solmelio.gansu.common.base.CommonResponse;
import com.solmelio.gansu.common.http.dao.BaseDao;
import com.solmelio.gansu.common.http.request.HttpConfig;
import com.solmelio.gansu.common.http.request.RequestBuilder;
import com.solmelio.gansu.common.http.request.model.HttpMethod;
import com.solmelio.gansu.common.http.request.model.RequestParam;
import com.solmelio.gansu.dao.model.params.subscribe.CommonParams;
import com.solmelio.gansu.dao.model.params.sxpolitics.BoradEditParams;
import com.solmelio.gansu.dao.model.params.sxpolitics.BoradListParams;
import com.solmelio.gansu.dao.model.params.sxpolitics.BoradSerchParams;
import com.solmelio.gansu.dao.model.params.sxpolitics.BoradUpLoadParams;
import com.solmelio.gansu.dao.model.params.sxpolitics.GovDetailParams;
import com.solmelio.gansu.dao.model.response.sxpolitics.BoardDomainResponse;
import com.solmelio.gansu.dao.model.response.sxpolitics.BoardTypeResponse;
import com.solmelio.gansu.dao.model.response.sxpolitics.BoradDeptResponse;
import com.solmelio.gansu.dao.model.response.sxpolitics.BoradLeaderResponse;
import com.solmelio.gansu.dao.model.response.sxpolitics.BoradListResponse;
import com.solmelio.gansu.dao.model.response.sxpolitics.BoradSerchResponse;
import com.solmelio.gansu.dao.model.response.sxpolitics.BoradStatisticsResponse;
import com.solmelio.gansu.dao.model.response.sxpolitics.BoradUpLoadResponse;
import com.solmelio.gansu.dao.model.response.sxpolitics.GovDetailResponse;

public class BoardDao extends BaseDao {

    /**
     * Hands the context and HTTP settings to BaseDao, which supplies the config field that every
     * request below is built with.
     */
    public BoardDao(Context context, HttpConfig config) {
        super(context, config);
    }

    /**
     * 上传图片到版块服务端
     */
    public BoradUpLoadResponse uploadBoardImage(BoradUpLoadParams boradUpLoadParams) {
        // Each method creates a fresh RequestBuilder, so no builder state carries over from one
        // call to the next.
        RequestBuilder builder = new RequestBuilder("https://gov.newsapp.example/govapi/api/app/image/upload", config);
        // The image is attached as a param named "file", separate from the form fields in
        // getMap(), and POSTFILE selects the file-upload send path that carries both.
        RequestParam fileParam = builder.createParam("file", boradUpLoadParams.getFile());
        return builder.request(BoradUpLoadResponse.class,
                HttpMethod.POSTFILE, boradUpLoadParams.getMap(), fileParam);
    }

    /**
     * 版块详情
     */
    public GovDetailResponse fetchBoardDetail(GovDetailParams govDetailParams) {
        // Detail is read with GET. The same GovDetailParams type also drives deleteBoard, which
        // puts its id into the path.
        RequestBuilder builder = new RequestBuilder("https://gov.newsapp.example/govapi/api/getAppMessageBoradContent", config);
        return builder.request(GovDetailResponse.class,
                HttpMethod.GET, govDetailParams.getMap());
    }

    /**
     * 获取版块
     */
    public BoardDomainResponse fetchBoardDomain(CommonParams commonParams) {
        // Unlike the other list lookups in this class, which use GET, the domain list is fetched
        // with POST.
        RequestBuilder builder = new RequestBuilder("https://gov.newsapp.example/govapi/api/getAppMessageBoradDomain", config);
        return builder.request(BoardDomainResponse.class,
                HttpMethod.POST, commonParams.getMap());
    }

    /**
     * 领导列表
     */
    public BoradLeaderResponse fetchBoardLeaders(CommonParams commonParams) {
        // Leaders, statistics, departments and types all take the generic CommonParams map and
        // differ only in URL and response class.
        RequestBuilder builder = new RequestBuilder("https://gov.newsapp.example/govapi/api/getAppMessageBoradLeaderList", config);
        return builder.request(BoradLeaderResponse.class,
                HttpMethod.GET, commonParams.getMap());
    }

    /**
     * 统计跟踪
     */
    public BoradStatisticsResponse fetchBoardStatistics(CommonParams commonParams) {
        RequestBuilder builder = new RequestBuilder("https://gov.newsapp.example/govapi/api/appMessageBoradStatistics", config);
        return builder.request(BoradStatisticsResponse.class,
                HttpMethod.GET, commonParams.getMap());
    }

    /**
     * 部门列表
     */
    public BoradDeptResponse fetchBoardDepts(CommonParams commonParams) {
        RequestBuilder builder = new RequestBuilder("https://gov.newsapp.example/govapi/api/getAppMessageBoradDeptList", config);
        return builder.request(BoradDeptResponse.class,
                HttpMethod.GET, commonParams.getMap());
    }

    /**
     * 留言类型
     */
    public BoardTypeResponse fetchBoardTypes(CommonParams commonParams) {
        // This path spells "Board" where the other paths here spell "Borad", so each URL must be
        // kept exactly as written rather than rebuilt from a pattern.
        RequestBuilder builder = new RequestBuilder("https://gov.newsapp.example/govapi/api/getAppMessageBoardType", config);
        return builder.request(BoardTypeResponse.class,
                HttpMethod.GET, commonParams.getMap());
    }

    /**
     * 领导留言编辑
     */
    public CommonResponse editBoard(BoradEditParams boradEditParams) {
        // Edit and add post the same BoradEditParams map and both return a bare CommonResponse, so
        // the endpoint is the only difference between them.
        RequestBuilder builder = new RequestBuilder("https://gov.newsapp.example/govapi/api/editAppMessageBorad", config);
        return builder.request(CommonResponse.class,
                HttpMethod.POST, boradEditParams.getMap());
    }

    /**
     * 版块列表
     */
    public BoradListResponse fetchBoardList(BoradListParams boradListParams) {
        // BoradListParams supplies the map for this GET list request. Search below uses POST with
        // its own params type instead.
        RequestBuilder builder = new RequestBuilder("https://gov.newsapp.example/govapi/api/getAppMessageBoradList", config);
        return builder.request(BoradListResponse.class, HttpMethod.GET,
                boradListParams.getMap());
    }

    /**
     * 搜索列表
     */
    public BoradSerchResponse searchBoards(BoradSerchParams boradSerchParams) {
        // Search is sent as POST and maps to its own response type rather than the list response.
        RequestBuilder builder = new RequestBuilder("https://gov.newsapp.example/govapi/api/getAppMessageBoradSearchList", config);
        return builder.request(BoradSerchResponse.class, HttpMethod.POST,
                boradSerchParams.getMap());
    }

    /**
     * 添加留言
     */
    public CommonResponse addBoard(BoradEditParams boradEditParams) {
        RequestBuilder builder = new RequestBuilder("https://gov.newsapp.example/govapi/api/addAppMessageBorad", config);
        return builder.request(CommonResponse.class,
                HttpMethod.POST, boradEditParams.getMap());
    }

    /**
     * 删除留言，id直接拼接在地址后
     */
    public CommonResponse deleteBoard(GovDetailParams govDetailParams) {
        // The same params object supplies both the path suffix and the POST map. getId() is
        // appended after a "/", and a null id becomes the text "null".
        RequestBuilder builder = new RequestBuilder("https://gov.newsapp.example/govapi/api/deleteAppMessageBorad/" + govDetailParams.getId(), config);
        // Unlike fetchBoardDetail, which sends the same params with GET, deletion sends the map
        // with POST while the id is already in the path.
        return builder.request(CommonResponse.class,
                HttpMethod.POST, govDetailParams.getMap());
    }
}
