package com.zallevia.goldentime.common.http;

/**
 * An API call that failed: the server's error code and message, or a local code such as 8001 for
 * a body that could not be parsed.
 */
public class ApiException extends RuntimeException {
    private final int code;

    public ApiException(Throwable throwable, int code, String msg) {
        // The cause, which may be null, is kept so the parse or network error stays in the stack
        // trace.
        super(msg, throwable);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
