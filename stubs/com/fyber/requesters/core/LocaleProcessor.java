/*
 * Stand-in for the Fyber SDK's locale processor: adds the default locale's language.
 */
package com.fyber.requesters.core;

import java.util.Locale;

final class LocaleProcessor implements RequestProcessor {
    @Override
    public void process(RequestBuilder builder, RequestData query) {
        query.getEncoder().addKeyValue("language", Locale.getDefault().getLanguage());
    }
}
