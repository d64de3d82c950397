package com.solmelio.gansu.dao.parser;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.solmelio.gansu.common.base.CommonResponse;
import com.solmelio.gansu.common.util.Logger;
import com.solmelio.gansu.dao.model.response.main.SplashADResult;
import com.solmelio.gansu.dao.model.response.main.VersionUpdateResult;

/**
 * Parses the text that MainDao fetches raw. Text that does not parse gives a result whose
 * _success is false; parsed text gives one whose _success is true.
 */
public class ResponseParser {

    public static VersionUpdateResult parseVersionUpdate(String json) {
        return parse(json, VersionUpdateResult.class, new VersionUpdateResult());
    }

    public static SplashADResult parseSplashAd(String json) {
        return parse(json, SplashADResult.class, new SplashADResult());
    }

    private static <T extends CommonResponse> T parse(String json, Class<T> cls, T unparsed) {
        try {
            T result = new Gson().fromJson(json, cls);
            if (result != null) {
                result.set_success(true);
                return result;
            }
        } catch (JsonParseException e) {
            Logger.error("ResponseParser " + e.getMessage());
        }
        return unparsed;
    }
}
