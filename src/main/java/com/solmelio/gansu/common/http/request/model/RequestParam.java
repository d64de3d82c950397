package com.solmelio.gansu.common.http.request.model;

/**
 * A named value that travels beside the params map: a file to upload or download, or a listener.
 */
public class RequestParam {

    private final String name;
    private final Object value;

    public RequestParam(String name, Object value) {
        this.name = name;
        this.value = value;
    }

    public String getName() {
        return name;
    }

    public Object getValue() {
        return value;
    }
}
