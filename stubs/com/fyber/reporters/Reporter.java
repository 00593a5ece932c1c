/*
 * Stand-in for the Fyber SDK's reporter base (com.fyber.reporters.Reporter): the app id and the
 * parts a reporter supplies.
 */
package com.fyber.reporters;

import com.fyber.config.Configuration;
import com.fyber.utils.UrlBuilder;

public abstract class Reporter {

    protected final String appId;

    protected Reporter(String appId) {
        this.appId = appId;
    }

    protected abstract String getReporterName();

    protected abstract String getName();

    protected abstract UrlBuilder adjustParams(UrlBuilder params);

    protected abstract Configuration getConfig();

    protected abstract ReporterName createTag();

    protected abstract static class ReporterName {
        protected abstract String getName();
    }
}
