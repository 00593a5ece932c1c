/*
 * Supplies the install-specific pieces that a Reporter subclass overrides: fixed name strings, URL
 * parameter preparation, the global configuration and a tag. Instances come only from the static
 * factory, because the constructor is private.
 */
package com.fyber.reporters.install;

import com.fyber.Fyber;
import com.fyber.config.Configuration;
import com.fyber.exceptions.IdException;
import com.fyber.reporters.Reporter;
import com.fyber.utils.UrlBuilder;

public final class InstallReporter extends Reporter {

    /**
     * Throws IdException when Configuration classes the ID as an advertiser app ID, so the
     * reporter is never built with one.
     */
    public static InstallReporter create(final String appId) throws IdException {
        if (Configuration.isAdvertiserAppId(appId)) {
            throw new IdException("Advertiser AppID cannot be used to report an appstart");
        } else {
            return new InstallReporter(appId);
        }
    }

    private InstallReporter(final String appId) {
        super(appId);
    }

    @Override
    protected final String getReporterName() {
        return "InstallReporter";
    }

    @Override
    protected final String getName() {
        return "installs";
    }

    @Override
    protected final UrlBuilder adjustParams(UrlBuilder params) {
        return params.prepare();
    }

    @Override
    protected final Configuration getConfig() {
        return Fyber.getConfigs().getConfiguration();
    }

    @Override
    protected final ReporterName createTag() {
        return new ReporterName() {
            @Override
            protected final String getName() {
                return "InstallReporter";
            }
        };
    }
}
