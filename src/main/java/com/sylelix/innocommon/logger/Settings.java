/*
 * Holds the log tag Logger writes under, "Logger" until Logger.init replaces it.
 */
package com.sylelix.innocommon.logger;

public class Settings {

    String tag = "Logger";
}
