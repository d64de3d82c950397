/*
 * Gson reads the JSON data object into a String-to-Object map, which is null when the key is
 * absent.
 */
package com.solmelio.gansu.dao.model.response.config;

import com.solmelio.gansu.common.base.CommonResponse;

import java.util.Map;

public class AppConfigBean extends CommonResponse {

    private Map<String, Object> data;

    public Map<String, Object> getData() {
        return data;
    }
}
