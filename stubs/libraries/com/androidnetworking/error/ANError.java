/*
 * Stand-in for the Fast Android Networking library's error: a failed connection, an HTTP error
 * status or an answer that is no JSON object.
 */
package com.androidnetworking.error;

public class ANError extends Exception {

    private final String errorBody;

    public ANError(String errorBody, Throwable cause) {
        super(errorBody, cause);
        this.errorBody = errorBody;
    }

    public String getErrorBody() {
        return errorBody;
    }
}
