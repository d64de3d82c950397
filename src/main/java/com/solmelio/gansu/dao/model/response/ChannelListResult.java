/*
 * Gson fills this from the JSON keys id, list and children, and each list entry is a loose
 * String-to-Object map. Any key missing from the JSON leaves its field null. list and children can
 * be replaced through setters, but id has no setter.
 */
package com.solmelio.gansu.dao.model.response;

import com.solmelio.gansu.common.base.CommonResponse;

import java.util.List;
import java.util.Map;

public class ChannelListResult extends CommonResponse {

    private String id;
    private List<Map<String, Object>> list;
    private List<Map<String, Object>> children;

    public String getId() {
        return id;
    }

    public List<Map<String, Object>> getList() {
        return list;
    }

    public void setList(List<Map<String, Object>> list) {
        this.list = list;
    }

    public List<Map<String, Object>> getChildren() {
        return children;
    }

    public void setChildren(List<Map<String, Object>> children) {
        this.children = children;
    }
}
