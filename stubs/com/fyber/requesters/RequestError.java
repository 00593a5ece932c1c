/*
 * Stand-in for the Fyber SDK's request errors (com.fyber.requesters.RequestError).
 */
package com.fyber.requesters;

public enum RequestError {
    CONNECTION_ERROR("Connection error"),
    UNKNOWN_ERROR("Unknown error");

    private final String description;

    RequestError(String description) {
        this.description = description;
    }

    public String getDescription() {
        return description;
    }
}
