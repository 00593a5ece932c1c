/*
 * Runs LuckyConverterFactory inside a real Retrofit client against a loopback HTTP server that
 * echoes the b query parameter as the response body. The tests check how a code/data/error
 * envelope is unwrapped into the declared return type. They also check when an ApiException is
 * thrown, when it is also posted on the default EventBus, and the fallbacks for missing fields.
 * setUp starts the server and registers the test on EventBus before every test; tearDown undoes
 * both.
 */
package com.zallevia.goldentime.common.http.convert;

import static org.junit.Assert.*;

import com.google.gson.JsonSyntaxException;
import com.sun.net.httpserver.HttpServer;
import com.zallevia.goldentime.common.bean.ConfigBean;
import com.zallevia.goldentime.common.http.ApiException;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.http.GET;
import retrofit2.http.Query;

@RunWith(RobolectricTestRunner.class)
public class LuckyConverterFactoryTest {

    /**
     * Both methods call the same endpoint and differ only in their declared return type. This lets
     * the converter's handling of a bean be compared with its handling of a String.
     */
    interface Api {
        // The local server answers with the body it is given.
        @GET("echo")
        Call<ConfigBean.GameConfig> game(@Query("b") String body);

        @GET("echo")
        Call<String> raw(@Query("b") String body);
    }

    private HttpServer server;
    private Api api;
    /**
     * Filled by onApiException with the exceptions the converter posts on the default EventBus.
     */
    private final List<ApiException> posted = new ArrayList<>();

    @Subscribe
    public void onApiException(ApiException e) {
        posted.add(e);
    }

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the system choose a free port, which is read back when the base URL is
        // built.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/echo", exchange -> {
            String query = exchange.getRequestURI().getQuery();
            // substring(2) drops the leading b= so only the body is echoed. getQuery already gives
            // the decoded text.
            byte[] out = query.substring(2).getBytes(StandardCharsets.UTF_8);
            // A length of -1 tells HttpServer that no body follows, which is how the empty-body
            // case is answered.
            exchange.sendResponseHeaders(200, out.length == 0 ? -1 : out.length);
            exchange.getResponseBody().write(out);
            exchange.close();
        });
        server.start();
        api = new Retrofit.Builder().baseUrl("http://127.0.0.1:" + server.getAddress().getPort() + "/")
                .addConverterFactory(LuckyConverterFactory.create()).build().create(Api.class);
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
        server.stop(0);
    }

    /**
     * Returns the ApiException thrown by execute. If the call returns normally, the test fails;
     * any other exception propagates.
     */
    private ApiException apiError(Call<?> call) throws Exception {
        try {
            call.execute();
        } catch (ApiException e) {
            return e;
        }
        throw new AssertionError("no ApiException");
    }

    @Test
    public void callGivesDataOrApiException() throws Exception {
        ConfigBean.GameConfig game = api.game("{\"code\":0,\"data\":{\"module_id\":9,\"games\":[{\"name\":\"g\"}]}}").execute().body();
        assertEquals(9, game.module_id);
        assertEquals("g", game.games.get(0).name);
        // update_interval is absent from the response, so 7200 comes from the bean's own default.
        assertEquals(7200, game.update_interval);

        ApiException e = apiError(api.game("{\"code\":1234,\"error\":\"bad\"}"));
        assertEquals(1234, e.getCode());
        assertEquals("bad", e.getMessage());
        // Code 1234 is thrown but nothing is posted on the EventBus.
        assertTrue(posted.isEmpty());

        e = apiError(api.raw("{\"code\":9035,\"error\":\"login\"}"));
        assertEquals(9035, e.getCode());
        // Code 9035 is thrown even for a String call, and the very same exception object is
        // posted.
        assertEquals(1, posted.size());
        assertSame(e, posted.get(0));

        // Non-JSON gives code 8001 for a bean, while a String call gets the body unchanged. With
        // code 0, a String call gets the whole envelope as well.
        assertEquals(8001, apiError(api.game("<html>")).getCode());
        assertEquals("<html>", api.raw("<html>").execute().body());
        assertEquals("{\"code\":0,\"data\":1}", api.raw("{\"code\":0,\"data\":1}").execute().body());
    }

    @Test
    public void missingCodeDataOrBodyFallBack() throws Exception {
        // A missing code still unwraps data. Missing data or an empty body gives a GameConfig with
        // its default fileName, and an explicit null data gives a null body. An array where an
        // object is expected makes Gson throw JsonSyntaxException.
        assertEquals("g", api.game("{\"data\":{\"fileName\":\"g\"}}").execute().body().fileName);
        assertEquals("game_config.json", api.game("{\"code\":0}").execute().body().fileName);
        assertEquals("game_config.json", api.game("").execute().body().fileName);
        assertNull(api.game("{\"code\":0,\"data\":null}").execute().body());
        try {
            api.game("{\"code\":0,\"data\":[1]}").execute();
            fail();
        } catch (JsonSyntaxException expected) {
        }
    }
}
