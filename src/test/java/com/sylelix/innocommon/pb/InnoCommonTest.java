/*
 * Runs the analytics SDK end to end against one InnoCollector, started for the whole class, with
 * ServiceAddress pointing the SDK at it. Each test gets an app started through InnoTestApp and
 * first waits for that start's app_start, matched on the current SESSION_ID. await asks the
 * collector for an event with the given field and value pairs, and commonOf finds the batch
 * holding an event and returns its common block. storedRows and waitRows read the SDK's SQLite
 * table directly, to see batches that failed to send and are held for later.
 */
package com.sylelix.innocommon.pb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.app.Fragment;
import android.content.ContentValues;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Looper;


import com.sylelix.collector.InnoCollector;
import com.sylelix.innocommon.InnoTestApp;
import com.sylelix.innocommon.constant.Constant;
import com.sylelix.innocommon.filter.FilterManager;
import com.sylelix.innocommon.http.HttpService;
import com.sylelix.innocommon.http.callback.IHttpCallback;
import com.sylelix.innocommon.main.InnoMainImpl;
import com.sylelix.innocommon.utils.AppInfomation;
import com.sylelix.innocommon.utils.ServiceAddress;
import com.sylelix.innocommon.utils.Tools;
import com.sylelix.innocommon.utils.db.DatabaseHelper;
import com.sylelix.innocommon.utils.db.DatabaseManager;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
@Config(application = InnoTestApp.class)
public class InnoCommonTest {

    /**
     * The app key the collector is started with. The restart test passes the same value to
     * startInno, and the retry test switches the collector away from it and back.
     */
    private static final String KEY = "YOUR_INNO_APP_KEY";
    /**
     * Static because it is started once in startCollector and shared by every test in the class.
     */
    private static InnoCollector collector;
    private Application app;

    public static class ShopActivity extends Activity {
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            // Naming the page before super.onCreate makes page_create carry "Shop page".
            // CartActivity makes no such call, and its page_create carries "Cart".
            InnoCommon.trackPage(this, "Shop page");
            super.onCreate(savedInstanceState);
        }
    }

    public static class CartActivity extends Activity {
    }

    public static class HomeFragment extends Fragment {
    }

    @BeforeClass
    public static void startCollector() throws Exception {
        collector = InnoCollector.start("YOUR_INNO_CID", KEY);
        // Points the SDK at the collector's own address.
        ServiceAddress.setAddress(collector.baseUrl());
    }

    @AfterClass
    public static void stopCollector() {
        collector.stop();
    }

    @Before
    public void started() throws Exception {
        // Every test waits here for its start's app_start, so a start that sends nothing fails all
        // of them.
        app = RuntimeEnvironment.getApplication();
        // the app's start sent app_start in a new session
        await("@_session_id", Constant.SESSION_ID);
    }

    private static JSONObject await(String... fieldValues) throws Exception {
        // fieldValues alternates field names and values, and the message joins them so a failure
        // names the event it was waiting for. The wait limit is 10000 here; the absence checks
        // below pass 0.
        JSONObject event = collector.waitEvent(10000, fieldValues);
        assertNotNull(String.join(",", fieldValues), event);
        return event;
    }

    private static JSONObject commonOf(JSONObject event) throws Exception {
        for (JSONObject batch : collector.batches()) {
            // Matches on the event's JSON text being contained in a batch's events array. With no
            // match the method returns null, and a caller's getString on it would throw
            // NullPointerException.
            if (batch.getJSONArray("events").toString().contains(event.toString())) {
                return batch.getJSONObject("common");
            }
        }
        return null;
    }

    private static Map<String, String> map(String key, String value) {
        Map<String, String> map = new HashMap<>();
        map.put(key, value);
        return map;
    }

    private long storedRows() {
        // Opens a new helper for each count and closes the database through try-with-resources, so
        // the count reads whatever the SDK has stored at that moment.
        try (SQLiteDatabase db = new DatabaseHelper(app).getReadableDatabase()) {
            return DatabaseUtils.queryNumEntries(db, DatabaseHelper.DEFAULT_TABLE_NAME);
        }
    }

    private void waitRows(long rows) throws Exception {
        // Polls up to 500 times, 20 ms apart, about 10 s in all. The assert after the loop then
        // reports the expected and actual counts if the table never reached that number.
        for (int i = 0; i < 500 && storedRows() != rows; i++) {
            Thread.sleep(20);
        }
        assertEquals(rows, storedRows());
    }

    @Test
    public void startSendsDeviceInfoAndAppStartInANewSession() throws Exception {
        JSONObject start = await("@_session_id", Constant.SESSION_ID);
        assertEquals("app_start", start.getString("@_event"));
        // A session id is 32 characters, for this start and for the restart below.
        assertEquals(32, Constant.SESSION_ID.length());
        JSONObject common = commonOf(start);
        assertEquals("YOUR_INNO_CID", AppInfomation.deviceInfo.getCid());
        // The batch's common block carries the device uuid the SDK holds in
        // AppInfomation.deviceInfo.
        assertEquals(AppInfomation.deviceInfo.getValue(), common.getString("@_device_uuid"));
        assertEquals(Constant.SDK_VERSION, common.getString("@_sdk_version"));
        assertTrue(common.has("@_model") && common.has("@_os_version") && common.has("@_brand"));

        // a restart goes on from the stored sequence
        Tools.setSharedPreferencesData(app, "@_seq", "120");
        String session = Constant.SESSION_ID;
        InnoCommon.startInno(app, "YOUR_INNO_CID", KEY, new Option());
        JSONObject restart = await("@_seq", "120");
        assertEquals("app_start", restart.getString("@_event"));
        // The restart must open a new session, unlike app_resume further down, which keeps the
        // current one.
        assertNotEquals(session, restart.getString("@_session_id"));
        assertEquals(32, restart.getString("@_session_id").length());
    }

    @Test
    public void failedBatchesWaitInSqliteUntilALaterEventOrTheNetwork() throws Exception {
        // With the collector expecting another key, the batch is refused and kept as one stored
        // row.
        collector.setAppKey("another key");
        InnoCommon.customEvent("Store", "refused", null);
        waitRows(1);
        collector.setAppKey(KEY);
        InnoCommon.customEvent("Store", "later", null);
        // Once the key is back, the next event also sends the stored batch, which is marked
        // "@_delayed" as "1".
        await("@_page_action", "later");
        JSONObject refused = await("@_page_action", "refused");
        assertEquals("1", commonOf(refused).getString("@_delayed"));
        waitRows(0);

        // Binding to port 0 takes a free port, and closing it leaves nothing listening there, so
        // the send fails and the batch is stored.
        ServerSocket closed = new ServerSocket(0);
        closed.close();
        ServiceAddress.setAddress("http://127.0.0.1:" + closed.getLocalPort());
        InnoCommon.customEvent("Store", "down", null);
        waitRows(1);
        ServiceAddress.setAddress(collector.baseUrl());
        // Restoring the address alone sends nothing. The connectivity broadcast, run by idling the
        // main looper, is what sends the stored batch.
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        ShadowLooper.idleMainLooper();
        assertEquals("1", commonOf(await("@_page_action", "down")).getString("@_delayed"));
        waitRows(0);

        // a batch that an earlier process had taken for upload is sent after a restart
        try (SQLiteDatabase db = new DatabaseHelper(app).getWritableDatabase()) {
            ContentValues row = new ContentValues();
            row.put(DatabaseHelper.COLUMN_EVENT_TEXT, "[{\"@_event\":\"killed\"}]");
            // A row inserted already in the upload state, as if an earlier process had taken it
            // for sending.
            row.put(DatabaseHelper.COLUMN_EVENT_STATE, DatabaseHelper.STATE_UPLOAD);
            db.insert(DatabaseHelper.DEFAULT_TABLE_NAME, null, row);
        }
        // Clearing DatabaseManager's instance makes the SDK open its store again, as a new process
        // would, and that store then sends the row.
        InnoTestApp.clear(DatabaseManager.class, "instance", null);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        ShadowLooper.idleMainLooper();
        await("@_event", "killed");
        waitRows(0);
    }

    @Test
    public void plainBodyIsSentAsUtf8() throws Exception {
        // Port 0 on the loopback address picks a free port. The handler keeps each body, decoded
        // as UTF-8, and answers 200 with no body.
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        List<String> bodies = new ArrayList<>();
        server.createContext("/", exchange -> {
            bodies.add(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
        });
        server.start();
        HttpService service = new HttpService("http://127.0.0.1:" + server.getAddress().getPort() + "/",
                HttpService.POST, null, "{\"name\":\"Zo\u00eb\"}");
        // With encoding off, the body goes out as plain text, so the non-ASCII "ë" must arrive
        // byte for byte as UTF-8.
        service.setEncode(false);
        service.Syncexcute(new IHttpCallback<String>() {
            public void success(String t) {
            }

            public void fail(String t) {
            }

            public void error(String t) {
            }
        });
        server.stop(0);
        // The check runs after stop, so it relies on Syncexcute having finished the request before
        // returning.
        assertEquals(Collections.singletonList("{\"name\":\"Zo\u00eb\"}"), bodies);
    }

    @Test
    public void pagesAndAppStateAreTracked() throws Exception {
        ActivityController<ShopActivity> shop = Robolectric.buildActivity(ShopActivity.class).setup();
        // setup runs the activity through its start, and its page_create comes first with a depth
        // of 1.
        assertEquals("1", await("@_event", "page_create", "@_page", "Shop page").getString("@_page_depth"));
        // page_show arrives only after the looper runs on by a second.
        ShadowLooper.idleMainLooper(1000, TimeUnit.MILLISECONDS);
        await("@_event", "page_show", "@_page", "Shop page", "@_is_fragment_page", "0");

        HomeFragment fragment = new HomeFragment();
        shop.get().getFragmentManager().beginTransaction().add(fragment, "home").commitNow();
        // Fragment resume and pause are reported only through these explicit calls. The fragment
        // page is named "Home", and page is the activity's "Shop page".
        InnoCommon.onFragmentResume(fragment);
        await("@_event", "page_show", "@_fragment_page", "Home", "@_is_fragment_page", "1", "@_page", "Shop page");
        InnoCommon.onFragmentPause(fragment);
        assertTrue(await("@_event", "page_hide", "@_fragment_page", "Home").has("@_duration"));

        // Stopping the only activity hides its page. After 2 s more of looper time, app_stop
        // follows with a duration.
        shop.pause().stop();
        await("@_event", "page_hide", "@_page", "Shop page", "@_is_fragment_page", null);
        ShadowLooper.idleMainLooper(2000, TimeUnit.MILLISECONDS);
        assertNotNull(await("@_event", "app_stop").getString("@_duration"));
        shop.restart().resume();
        ShadowLooper.idleMainLooper(1000, TimeUnit.MILLISECONDS);
        // Coming back within the session sends app_resume under the same SESSION_ID.
        assertEquals(Constant.SESSION_ID, await("@_event", "app_resume").getString("@_session_id"));
        // a rotation of the only activity recreates it without closing the app
        shop.recreate();
        // isStart stays true, so the SDK still counts the app as running after the rotation.
        assertTrue(InnoMainImpl.isStart);

        ActivityController<CartActivity> cart = Robolectric.buildActivity(CartActivity.class).setup();
        // The second page's page_create names the page shown before it as "@_pre_page".
        assertEquals("Shop page", await("@_event", "page_create", "@_page", "Cart").getString("@_pre_page"));
        cart.pause().stop().destroy();
        shop.pause().stop().destroy();
        // Destroying the last activity sends app_exit.
        await("@_event", "app_exit");
    }

    @Test
    public void userActionsCarryTheirFieldsAndTheCommonReport() throws Exception {
        // The common report and the open id are set before any event, so both appear in the common
        // block of the custom event's batch.
        InnoCommon.setCommonReport(map("ab_group", "B"));
        InnoCommon.setOpenId("open-1");
        InnoCommon.login("u1");
        InnoCommon.register("u2");
        InnoCommon.logout();
        InnoCommon.share("wechat", map("url", "http://s"));
        InnoCommon.pay(map("amount", "9.99"));
        InnoCommon.adver(map("ad_id", "a1"));
        InnoCommon.http(map("path", "/api"));
        InnoCommon.duration_start("level");
        InnoCommon.duration_end("level", map("stage", "3"));
        InnoCommon.customEvent("Shop", "buy", map("sku", "s1"));

        await("@_event", "login");
        // register is sent as sign_up, and http below as http_connection.
        await("@_event", "sign_up");
        await("@_event", "logout");
        // share puts the channel in "@_page_action" and carries the given fields.
        assertEquals("http://s", await("@_page_action", "wechat").getString("url"));
        assertEquals("9.99", await("@_event", "pay").getString("amount"));
        assertEquals("a1", await("@_event", "adver").getString("ad_id"));
        assertEquals("/api", await("@_event", "http_connection").getString("path"));
        // The duration event takes its name from the key shared by duration_start and
        // duration_end, and adds a duration to the end call's fields.
        JSONObject level = await("@_event", "level");
        assertTrue(level.has("@_duration"));
        assertEquals("3", level.getString("stage"));
        JSONObject custom = await("@_event", "custom", "@_category", "Shop");
        assertEquals("Shop", custom.getString("@_category"));
        assertEquals("buy", custom.getString("@_page_action"));
        assertEquals("s1", custom.getString("sku"));
        assertEquals("B", commonOf(custom).getString("ab_group"));
        assertEquals("open-1", commonOf(custom).getString("@_ac_openid"));
    }

    @Test
    public void sensitiveInfoCarriesTheFetchedFilter() throws Exception {
        // The collector will serve a filter for "pay_form", with "card_no" as content and a
        // 16-digit rule.
        collector.setFilterConfig("{\"pay_form\":{\"@_content\":\"card_no\",\"@_rules\":\"\\\\d{16}\"}}");
        // This report comes before any filter is fetched, and the last line checks that no event
        // with "off" was received.
        InnoCommon.reportSensitiveInfo("pay_form", map("card_no", "off"));
        InnoCommon.getOption().setRefreshFilterConfig(true);
        FilterManager.init();
        // Polls up to 500 times, 20 ms apart, until FilterManager holds a non-empty content for
        // "pay_form".
        for (int i = 0; i < 500 && FilterManager.getInstance().filterString("pay_form").first.isEmpty(); i++) {
            Thread.sleep(20);
        }
        InnoCommon.reportSensitiveInfo("pay_form", map("card_no", "4111111111111111"));
        InnoCommon.reportSensitiveInfo("other_form", null);
        // With the filter fetched, the report is sent as a sensitive event carrying the filter's
        // content and rules.
        JSONObject sensitive = await("card_no", "4111111111111111");
        assertEquals("sensitive", sensitive.getString("@_event"));
        assertEquals("card_no", sensitive.getString("@_content"));
        assertEquals("\\d{16}", sensitive.getString("@_rules"));
        // A form with no filter is still sent, with "@_filter" set and content and rules empty.
        JSONObject other = await("@_filter", "other_form");
        assertEquals("", other.getString("@_content"));
        assertEquals("", other.getString("@_rules"));
        // A wait limit of 0 only checks the events already received by now.
        assertNull(collector.waitEvent(0, "card_no", "off"));
    }

    @Test
    public void actionsWithoutTheirStartSendNothing() throws Exception {
        InnoCommon.duration_end("never_started", null);
        InnoCommon.onFragmentPause(new HomeFragment());
        InnoCommon.customEvent("Store", "marker", null);
        // The marker is sent after the two calls above and is awaited first, so anything those
        // calls had sent would already have been received when the absence checks below run.
        await("@_page_action", "marker");
        // The checks are limited to the current session, so events from earlier tests do not
        // count.
        assertNull(collector.waitEvent(0, "@_event", "never_started", "@_session_id", Constant.SESSION_ID));
        assertNull(collector.waitEvent(0, "@_event", "page_hide", "@_session_id", Constant.SESSION_ID));
    }
}
