/*
 * Builds a mutable String map of request values, seeded with siteId read from AppSettings at
 * construction time. A later change to siteId does not reach objects that already exist, and
 * siteId is null if it was never set. put overwrites an existing key and returns this, so calls
 * can be chained.
 */
package com.solmelio.gansu.dao.model.params.subscribe;

import com.solmelio.gansu.dao.config.AppSettings;

import java.util.HashMap;
import java.util.Map;

public class CommonParams {

    private final Map<String, String> map = new HashMap<>();

    public CommonParams() {
        map.put("siteId", AppSettings.getInstance().getServerConfig().getSiteId());
    }

    public Map<String, String> getMap() {
        return map;
    }

    public CommonParams put(String key, String value) {
        map.put(key, value);
        return this;
    }
}
