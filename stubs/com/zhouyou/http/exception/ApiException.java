package com.zhouyou.http.exception;

/**
 * Stand-in for RxEasyHttp's ApiException: a failed request, with the server's msg and code, or a
 * readable local reason (code -1) or the HTTP status.
 */
public class ApiException extends Exception {

    private final int code;

    public ApiException(String message, int code) {
        super(message);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
