/*
 * Stand-in for the Fyber SDK's task (com.fyber.utils.Task): a Runnable whose run is execute().
 */
package com.fyber.utils;

public abstract class Task implements Runnable {

    @Override
    public void run() {
        execute();
    }

    public abstract void execute();
}
