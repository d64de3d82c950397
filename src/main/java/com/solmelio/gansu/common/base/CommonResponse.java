package com.solmelio.gansu.common.base;

/**
 * Base of every response, with the success flag that the back end sends as "_success".
 */
public class CommonResponse {

    public boolean _success;

    public boolean is_success() {
        return _success;
    }

    public void set_success(boolean _success) {
        this._success = _success;
    }
}
