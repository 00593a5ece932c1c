/*
 * Stand-in for the Fyber SDK's device info processor: adds the device's parameters.
 */
package com.fyber.requesters.core;

final class DeviceInfoProcessor implements RequestProcessor {
    @Override
    public void process(RequestBuilder builder, RequestData query) {
        query.getEncoder().prepare();
    }
}
