/*
 * Tests RequestBuilder: the query built from path, app id, processor types, custom params and
 * extras, and when that query is rebuilt. It also covers what the copy constructor shares, how
 * custom params are added and cleared, and how extras fall back to Fyber's global configs. The
 * reset after each test clears the global extras and re-enables processing, because both are
 * shared across tests.
 */
package com.fyber.requesters.core;

import static org.junit.Assert.*;

import android.app.Application;

import com.fyber.Fyber;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

// The Fyber files are not joined to the app, so the app's start is left out.
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RequestBuilderTest {

    @After
    public void reset() {
        Fyber.getConfigs().extras.clear();
        Fyber.getConfigs().processingEnabled = true;
    }

    @Test
    public void createRequestRunsEachListedProcessorInOrder() {
        // A global config extra is expected in the query as impression=7, after the custom param.
        Fyber.getConfigs().extras.put("impression", 7);
        // Parameters appear in the order of the listed types. The space in "a b" is form-encoded
        // as +, and the signature is 40 hex digits.
        RequestBuilder builder = new RequestBuilder().setPath("offers").setAppId("1234")
                .setTypes(0, 1, 2, 3, 4, 5, 6).addCustomParam("pub0", "a b").addExtra("k", "v");
        String query = builder.createRequest().getRequest().getQuery();
        assertTrue(query, query.matches("https://service\\.fyber\\.example/offers\\?appid=1234&timestamp=\\d+"
                + "&signature=[0-9a-f]{40}&os_version=[^&]+&phone_version=[^&]+&language=[a-z]+&pub0=a\\+b&impression=7"));
    }

    @Test
    public void queryFollowsProcessingAndTypes() {
        RequestBuilder builder = new RequestBuilder().setPath("a/b").setAppId("1").setTypes(0, 0);
        // The path is URL-encoded, so a/b becomes a%2Fb. Listing type 0 twice still yields appid
        // only once.
        assertEquals("https://service.fyber.example/a%2Fb?appid=1", builder.getRequest().getQuery());
        // Built once: later changes show only after createRequest().
        builder.setAppId("2");
        assertEquals("https://service.fyber.example/a%2Fb?appid=1", builder.getRequest().getQuery());
        // With processing off, createRequest adds no parameters.
        Fyber.getConfigs().processingEnabled = false;
        assertEquals("https://service.fyber.example/a%2Fb", builder.createRequest().getRequest().getQuery());
        Fyber.getConfigs().processingEnabled = true;
        // A builder with no types yields the bare path.
        assertEquals("https://service.fyber.example/x", new RequestBuilder().setPath("x").createRequest().getRequest().getQuery());
        try {
            // An unknown type such as 9 makes createRequest throw NullPointerException.
            builder.setTypes(0, 9).createRequest();
            fail();
        } catch (NullPointerException expected) {
        }
    }

    @Test
    public void copyConstructorSharesTypesAndCustomParams() {
        int[] types = {0, 5};
        RequestBuilder source = new RequestBuilder().setPath("p").setAppId("1").setTypes(types).setTag("t")
                .addCustomParam("a", "1");
        RequestBuilder copy = new RequestBuilder(source);
        // The types array is the same object, not a copy, and the tag is not carried over.
        assertSame(types, copy.types);
        assertNull(copy.getTag());
        // The custom params map is shared, so an addition on the copy shows in the source.
        copy.addCustomParam("b", "2");
        assertEquals("2", source.getCustomParams().get("b"));
        // Extras are copied, so the copy's own additions stay out of the source.
        copy.addExtra("only", "copy");
        assertNull(source.getExtraAs("only", String.class));
        assertEquals("https://service.fyber.example/p?appid=1&a=1&b=2", copy.getRequest().getQuery());
        // Empty extras are not copied.
        assertNull(new RequestBuilder(new RequestBuilder()).extras);
    }

    @Test
    public void customParamsAddRemoveAndClear() {
        RequestBuilder builder = new RequestBuilder().addCustomParam("a", "1").addCustomParam("b", "2").removeCustomParam("a");
        assertEquals(Collections.singletonMap("b", "2"), builder.getCustomParams());
        Map<String, String> cleared = builder.clearCustomParams().getCustomParams();
        // Clearing empties the map in place, so later additions go into that same object.
        assertTrue(cleared.isEmpty());
        builder.addCustomParam("c", "3");
        assertSame(cleared, builder.getCustomParams());
        // addCustomParams after clearing leaves a different map holding only the new entries.
        builder.clearCustomParams().addCustomParams(new HashMap<>(Collections.singletonMap("d", "4")));
        assertNotSame(cleared, builder.getCustomParams());
        assertEquals(Collections.singletonMap("d", "4"), builder.getCustomParams());
        // On a fresh builder the map stays null through remove and clear.
        assertNull(new RequestBuilder().removeCustomParam("x").clearCustomParams().getCustomParams());
    }

    @Test
    public void getExtraFallsBackToTheConfigs() {
        Fyber.getConfigs().extras.put("k", "config");
        RequestBuilder builder = new RequestBuilder();
        // The builder has no extras of its own, so getExtra reads the global config.
        assertEquals("config", builder.getExtra("k"));
        // The null value for k is stored, while empty and null keys are dropped, which leaves one
        // entry. getExtra still falls back to the config value.
        builder.addExtra("k", null).addExtra("", "dropped").addExtra(null, "dropped");
        assertEquals(1, builder.extras.size());
        assertEquals("config", builder.getExtra("k"));
        // getExtraAs gives null even though getExtra returns the config value.
        assertNull(builder.getExtraAs("k", String.class));
        builder.addExtra("k", 5);
        assertEquals(5, (int) builder.getExtra("k"));
        // A type that does not match gives null, while a supertype such as Number matches.
        assertNull(builder.getExtraAs("k", String.class));
        assertEquals(Integer.valueOf(5), builder.getExtraAs("k", Number.class));
    }
}
