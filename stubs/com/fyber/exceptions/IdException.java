/*
 * Stand-in for the Fyber SDK's IdException (com.fyber.exceptions.IdException): an app id that
 * cannot be used.
 */
package com.fyber.exceptions;

public class IdException extends Exception {

    public IdException(String message) {
        super(message);
    }
}
