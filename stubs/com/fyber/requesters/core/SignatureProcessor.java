/*
 * Stand-in for the Fyber SDK's signature processor: adds the SHA-1 of the URL built so far.
 */
package com.fyber.requesters.core;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

final class SignatureProcessor implements RequestProcessor {
    @Override
    public void process(RequestBuilder builder, RequestData query) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-1").digest(query.getEncoder().build().getBytes(StandardCharsets.UTF_8));
            query.getEncoder().addKeyValue("signature", String.format("%040x", new BigInteger(1, digest)));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
