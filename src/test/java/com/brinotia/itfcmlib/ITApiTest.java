/*
 * Checks ITApi.setAlias against the test gateway. A registered guid gets the alias bound. An
 * unknown guid, a wrong app key and a stopped gateway each report failure through the callback. An
 * empty or null alias, or a missing guid, sends nothing.
 */
package com.brinotia.itfcmlib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.brinotia.itfcmlib.receiver.RequestCallback;
import com.brinotia.itfcmlib.utils.GuidProvider;
import com.brinotia.itfcmlib.utils.PreferenceUtils;

import org.junit.Test;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class ITApiTest extends PushTestBase {

    /**
     * A copy-on-write list, so the callback can append while the test thread polls it.
     */
    private final List<String> results = new CopyOnWriteArrayList<>();

    private final RequestCallback callback = new RequestCallback() {
        public void onSuccess(String data) {
            results.add("ok");
        }

        public void onFail(String error) {
            results.add("fail:" + error);
        }
    };

    @Test
    public void setAliasBindsItToTheGuid() throws Exception {
        // register waits for the guid that the push client's start-up registration produced.
        String guid = register();
        ITApi.setAlias(app, "player-7", callback);
        await(() -> !results.isEmpty());
        assertEquals("ok", results.get(0));
        assertEquals("player-7", gateway.aliases.get(guid));
    }

    @Test
    public void refusalHttpErrorAndNetworkFailureReportFailure() throws Exception {
        // The gateway does not know this guid and answers with a refusal message, which reaches
        // onFail as "unknown guid".
        GuidProvider.saveGuid(app, "unknown-guid");
        ITApi.setAlias(app, "a", callback);
        await(() -> results.size() == 1);
        assertEquals("fail:unknown guid", results.get(0));

        // An app key the gateway was not given makes it answer 401, and the failure text ends with
        // that code.
        PreferenceUtils.putString(app, "app_key", "other-key");
        ITApi.setAlias(app, "a", callback);
        await(() -> results.size() == 2);
        assertTrue(results.get(1), results.get(1).endsWith("401"));

        // With the gateway stopped, the call fails on the network, and the failure text carries
        // the client's own error wording.
        gateway.stop();
        ITApi.setAlias(app, "a", callback);
        await(() -> results.size() == 3);
        assertTrue(results.get(2), results.get(2).contains("异常"));
        // None of the three failed attempts stored an alias.
        assertTrue(gateway.aliases.isEmpty());
    }

    @Test
    public void emptyAliasOrMissingGuidSendsNothing() throws Exception {
        // Called before any guid is saved, which covers the missing-guid case.
        ITApi.setAlias(app, "a", callback);
        GuidProvider.saveGuid(app, "some-guid");
        ITApi.setAlias(app, "", callback);
        ITApi.setAlias(app, null, callback);
        settle();
        // No queued calls, no callback, and no alias path among the gateway's requests together
        // show nothing was sent.
        assertEquals(0, ITPushClient.okHttpClient.dispatcher().queuedCallsCount());
        assertTrue(results.isEmpty());
        assertTrue(gateway.requests.stream().noneMatch(p -> p.endsWith("alias")));
    }
}
