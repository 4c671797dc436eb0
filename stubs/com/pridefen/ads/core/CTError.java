// Stand-in for the PrideFen ad SDK's CTError: the error codes its callbacks report.
package com.pridefen.ads.core;

public enum CTError {
    ERR_OTHEHR("other error");

    private final String msg;

    CTError(String msg) {
        this.msg = msg;
    }

    public String getMsg() {
        return msg;
    }
}
