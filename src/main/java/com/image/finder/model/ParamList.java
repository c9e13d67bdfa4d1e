/*
 * Query parameters for a list request. getParams builds a new string map on every call, with page
 * 1 and 30 per page unless changed, and it adds query only when it is set.
 */
package com.image.finder.model;

import java.util.HashMap;
import java.util.Map;

public class ParamList {
    public int page = 1;
    public int per_page = 30;
    public String query;

    public Map<String, String> getParams() {
        Map<String, String> params = new HashMap<>();
        params.put("page", String.valueOf(page));
        params.put("per_page", String.valueOf(per_page));
        if (query != null) params.put("query", query);
        return params;
    }
}
