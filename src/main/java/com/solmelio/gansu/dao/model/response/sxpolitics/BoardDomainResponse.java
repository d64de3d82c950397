/*
 * Its only field is a list of loose String-to-Object maps, read from the JSON key list.
 */
package com.solmelio.gansu.dao.model.response.sxpolitics;

import com.solmelio.gansu.common.base.CommonResponse;

import java.util.List;
import java.util.Map;

public class BoardDomainResponse extends CommonResponse {

    private List<Map<String, Object>> list;

    public List<Map<String, Object>> getList() {
        return list;
    }
}
