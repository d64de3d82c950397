/*
 * Groups the app's shared startup and account requests: version and splash checks, channel and
 * site configuration, file downloads, subscriptions, points and launch statistics. Calls that read
 * a static JSON file set the response's success flag themselves from its content, such as a
 * non-empty id, a run type or non-zero values. The other calls post or get a params map on a
 * service path and return the mapped result unchanged. Downloads write to local files and skip any
 * file that already exists, and downloadFiles runs downloadFile once per URL in list order.
 */
package com.solmelio.gansu.dao.api;

import android.content.Context;
import android.text.TextUtils;

import com.solmelio.gansu.common.base.CommonResponse;
import com.solmelio.gansu.common.http.dao.BaseDao;
import com.solmelio.gansu.common.http.progress.download.callback.ProgressListener;
import com.solmelio.gansu.common.http.request.HttpConfig;
import com.solmelio.gansu.common.http.request.RequestBuilder;
import com.solmelio.gansu.common.http.request.model.HttpMethod;
import com.solmelio.gansu.common.http.request.model.RequestParam;
import com.solmelio.gansu.common.util.Logger;
import com.solmelio.gansu.dao.config.AppSettings;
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
import com.solmelio.gansu.dao.model.response.ChannelListResult;
import com.solmelio.gansu.dao.model.response.config.AppConfigBean;
import com.solmelio.gansu.dao.model.response.main.ChannelInfoResponse;
import com.solmelio.gansu.dao.model.response.main.NewsVersionResponse;
import com.solmelio.gansu.dao.model.response.main.RequestSiteInfoResult;
import com.solmelio.gansu.dao.model.response.main.RunTypeJsonResponse;
import com.solmelio.gansu.dao.model.response.main.SplashADResult;
import com.solmelio.gansu.dao.model.response.main.VersionUpdateResult;
import com.solmelio.gansu.dao.model.response.user.IntegralDetailBaseResponse;
import com.solmelio.gansu.dao.model.response.user.IntegralRuleResponse;
import com.solmelio.gansu.dao.model.response.user.PersonalIntegralResponse;
import com.solmelio.gansu.dao.parser.ResponseParser;

import java.io.File;
import java.util.Iterator;
import java.util.List;

/**
 * 公共数据层
 */
public class MainDao extends BaseDao {

    /**
     * Stores the context and settings in BaseDao. The config field used by every request below
     * comes from there.
     */
    public MainDao(Context context, HttpConfig config) {
        super(context, config);
    }

    /**
     * The whole URL comes from the params. The reply is read as a raw string and parsed by
     * ResponseParser rather than mapped by the builder.
     */
    public VersionUpdateResult fetchVersionUpdate(VersionUpdateParams params) {
        RequestBuilder builder = new RequestBuilder(params.getJsonUrl(), config);
        return ResponseParser.parseVersionUpdate(builder.requestString("", HttpMethod.GET));
    }

    //加载栏目列表
    public ChannelListResult loadChannelList(ChannelListParams params) {
        // An empty or null JSON path selects the service endpoint, which receives the params map
        // by POST. Otherwise the file at that path is read with GET and no params.
        if (TextUtils.isEmpty(params.getJsonPath())) {
            RequestBuilder builder = new RequestBuilder("configapi/api/config/channel/getChannelList", config);
            return builder.request(ChannelListResult.class, HttpMethod.POST, params.getMap());
        } else {
            RequestBuilder builder = new RequestBuilder(params.getJsonPath(), config);
            ChannelListResult result = builder.request(ChannelListResult.class, HttpMethod.GET, null);
            // Success is set here from the content: it is true only when the parsed id is
            // non-empty, so a file whose id is missing or empty counts as failed.
            result.set_success(!TextUtils.isEmpty(result.getId()));
            return result;
        }
    }

    /**
     * 获取app配置
     */
    public AppConfigBean fetchAppConfig() {
        // Takes no input. A fresh CommonParams supplies the map, so only its default fields are
        // posted.
        RequestBuilder requestBuilder = new RequestBuilder("configapi/api/config/appTpl/getClienttplData", config);
        return requestBuilder.request(AppConfigBean.class, HttpMethod.POST, new CommonParams().getMap());
    }

    /**
     * 请求闪屏配置
     */
    public SplashADResult fetchSplashAd(RequestSplashADParam requestSplashADParam) {
        // As in fetchVersionUpdate, the full URL comes from the params and ResponseParser turns
        // the raw text into the result.
        RequestBuilder builder = new RequestBuilder(requestSplashADParam.getJsonUrl(), config);
        return ResponseParser.parseSplashAd(builder.requestString("", HttpMethod.GET));
    }

    /**
     * 请求app版本簇
     */
    public RunTypeJsonResponse fetchRunType() {
        // The URL is the base URL from the AppSettings server config plus a fixed file path, so it
        // follows whichever server config is in use.
        String url = AppSettings.getInstance().getServerConfig().getBaseUrl() + "json/runType.json";
        RequestBuilder requestBuilder = new RequestBuilder(url, config);
        RunTypeJsonResponse runTypeJsonResponse = requestBuilder.request(RunTypeJsonResponse.class, HttpMethod.GET, null);
        // Success means the run type equals "high" ignoring case. "HIGH" passes, while any other
        // value or a null run type fails.
        runTypeJsonResponse._success = "high".equalsIgnoreCase(runTypeJsonResponse.getRunType());
        return runTypeJsonResponse;
    }

    /**
     * 下载文件，文件已存在时直接返回成功
     */
    public boolean downloadFile(String downloadPath, String downloadUrl, ProgressListener listener) {
        // A null path or a null URL returns false at once and never touches the listener.
        if (downloadPath != null && downloadUrl != null) {
            try {
                File file = new File(downloadPath);
                // An existing file at the path counts as done, whatever its content. The listener,
                // if any, gets a single finished 100-of-100 report and nothing is fetched.
                if (file.exists()) {
                    if (listener != null) {
                        listener.onProgress(100L, 100L, true);
                    }
                    return true;
                } else {
                    // A single trailing slash is dropped, so "x/a.zip/" becomes "x/a.zip". Only
                    // one slash is removed.
                    if (downloadUrl.endsWith("/")) {
                        downloadUrl = downloadUrl.substring(0, downloadUrl.length() - 1);
                    }

                    RequestBuilder builder = new RequestBuilder(downloadUrl, config);
                    // The target file and the progress listener are handed to the builder as named
                    // params for the DOWNLOAD method.
                    RequestParam fileParam = builder.createParam("file", file);
                    RequestParam callbackParam = builder.createParam("callback", listener);

                    int code = builder.requestCode("", HttpMethod.DOWNLOAD, fileParam, callbackParam);
                    // Only a returned code of 0 counts as success; any other code gives false.
                    return code == 0;
                }
            } catch (Exception e) {
                // Any exception is logged with the class name and turned into false rather than
                // thrown.
                Logger.error("MainDao " + e.getMessage());
                return false;
            }
        } else {
            return false;
        }
    }

    /**
     * 逐个下载到目录下，任一失败即停止并返回false
     */
    public boolean downloadFiles(String downloadDir, List<String> downloadUrlArr, ProgressListener listener) {
        // The result starts as false, so a null or empty list also returns false.
        boolean result = false;
        if (downloadUrlArr != null && !downloadUrlArr.isEmpty()) {
            Iterator<String> iterator = downloadUrlArr.iterator();
            while (iterator.hasNext()) {
                String downloadUrl = iterator.next();
                // The local name is the URL's last slash and everything after it, so downloadDir
                // should not end with a slash: "/data/res" plus "x/img/a.png" gives
                // "/data/res/a.png". A URL with no slash makes substring(-1) throw here, outside
                // downloadFile's catch.
                result = this.downloadFile(downloadDir + downloadUrl.substring(downloadUrl.lastIndexOf("/")), downloadUrl, listener);
                // The loop stops at the first failed file, so later URLs are not attempted. Files
                // already fetched are left in place.
                if (!result) {
                    break;
                }
            }
        }
        return result;
    }


    /**
     * 获取栏目信息
     */
    public ChannelInfoResponse fetchChannelInfo(ChannelInfoParams params) {
        // Posts the params map and returns the channel info as mapped, with no further checks.
        return new RequestBuilder("configapi/api/config/channel/getChannelById", config).request(ChannelInfoResponse.class,
                HttpMethod.POST, params.getMap());
    }

    /**
     * 加载子栏目列表
     */
    public ChannelListResult loadChildChannelList(ChannelListParams params) {
        // Uses the same branch rule as loadChannelList: an empty JSON path calls the service,
        // otherwise the static file is read.
        if (TextUtils.isEmpty(params.getJsonPath())) {
            RequestBuilder builder = new RequestBuilder("configapi/api/config/channel/getChildChannelListByCode",
                    config);
            ChannelListResult result = builder.request(ChannelListResult.class,
                    HttpMethod.POST, params.getMap());
            // The service returns the sub-channels under children. Moving them into list and
            // clearing children lets callers read the same field they read from loadChannelList.
            if(result.getChildren()!=null){
                result.setList(result.getChildren());
                result.setChildren(null);
            }
            return result;
        } else {
            RequestBuilder builder = new RequestBuilder(params.getJsonPath(), config);
            ChannelListResult result = builder.request(ChannelListResult.class, HttpMethod.GET, null);
            // Follows the same static-file rule as loadChannelList: success only when the id is
            // non-empty.
            result.set_success(!TextUtils.isEmpty(result.getId()));
            return result;
        }
    }
    /**
     * 请求站点信息
     */
    public RequestSiteInfoResult fetchSiteInfo(boolean isTest) {
        // The test flag reads a fixed site JSON file and derives success from a non-empty id.
        // Otherwise the service endpoint is called with a default CommonParams map, and its result
        // is returned unchanged.
        if (isTest) {
            RequestBuilder requestBuilder = new RequestBuilder("https://gov.newsapp.example/json/config/site.sitejson", config);
            RequestSiteInfoResult result = requestBuilder.request(RequestSiteInfoResult.class, HttpMethod.GET, null);
            result._success = !TextUtils.isEmpty(result.getId());
            return result;
        } else {
            RequestBuilder requestBuilder = new RequestBuilder("configapi/api/config/site/getSiteInfo", config);
            return requestBuilder.request(RequestSiteInfoResult.class, HttpMethod.GET, new CommonParams().getMap());
        }
    }

    /**
     * 我的订阅
     */
    public CommonResponse subscribe(CommonParams commonParams) {
        // Posts the caller's CommonParams map to the member subscribe path and returns only a
        // common response.
        RequestBuilder requestBuilder = new RequestBuilder("memberapi/api/member/subscribe", config);
        return requestBuilder.request(CommonResponse.class, HttpMethod.POST, commonParams.getMap());
    }

    /**
     * 个人积分明细
     */
    public IntegralDetailBaseResponse fetchIntegralDetail(IntegralDetailParams integralDetailParams) {
        // The three points calls differ only in path, params type and response class, and each
        // posts its map.
        RequestBuilder requestBuilder = new RequestBuilder("integralapi/api/integral/detail/list", config);
        return requestBuilder.request(IntegralDetailBaseResponse.class, HttpMethod.POST, integralDetailParams.getMap());
    }

    /**
     * 个人积分
     */
    public PersonalIntegralResponse fetchPersonalIntegral(PersonalIntegralParams params) {
        RequestBuilder requestBuilder = new RequestBuilder("integralapi/api/integral/user/query", config);
        return requestBuilder.request(PersonalIntegralResponse.class, HttpMethod.POST, params.getMap());
    }

    /**
     * 积分规则
     */
    public IntegralRuleResponse fetchIntegralRule(IntegralRuleParams params) {
        RequestBuilder requestBuilder = new RequestBuilder("integralapi/api/integral/rule/display", config);
        return requestBuilder.request(IntegralRuleResponse.class, HttpMethod.POST, params.getMap());
    }

    /**
     *  启动app统计
     */
    public CommonResponse reportOpenApp(OpenAppParams params) {
        // Launch statistics are sent with GET and the params map, unlike the points calls above,
        // which use POST.
        RequestBuilder requestBuilder = new RequestBuilder("operationapi/api/operation/statistics/openApp", config);
        return requestBuilder.request(CommonResponse.class, HttpMethod.GET, params.getMap());
    }

    /**
     * 获取新闻版本号，任一版本号非0即视为成功
     */
    public NewsVersionResponse fetchNewsVersion(NewsVersionParams params) {
        // The params give the whole JSON path, which is fetched with GET and no extra params.
        RequestBuilder requestBuilder = new RequestBuilder(params.getJsonPath(), config);
        NewsVersionResponse newsVersionResponse = requestBuilder.request(NewsVersionResponse.class,
                HttpMethod.GET,null);
        // Success holds when any of getC(), getS() or getL() is non-zero. Values 0, 0 and 3 pass,
        // while all zeros count as failure.
        newsVersionResponse.set_success(newsVersionResponse.getC()!=0||newsVersionResponse.getS()!=0||
                newsVersionResponse.getL()!=0);

        return newsVersionResponse;
    }
}
