/*
 * Drives each ReportUtily helper and checks the custom events it sends to a local InnoCollector,
 * along with the event it records last as Bugly user data under customEvent. The collector has to
 * be started, and the service address pointed at it, before any helper runs; @BeforeClass does
 * this once and @AfterClass stops it. Third-party events are checked on the lists kept by the
 * AppsFlyerLib and FirebaseAnalytics instances instead.
 */
package com.zallevia.goldentime.common.report;

import static org.junit.Assert.*;

import com.appsflyer.AppsFlyerLib;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.sylelix.collector.InnoCollector;
import com.sylelix.innocommon.utils.ServiceAddress;
import com.tencent.bugly.crashreport.CrashReport;
import com.zallevia.goldentime.common.GlobalApp;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class ReportUtilyTest {

    private static InnoCollector collector;

    @BeforeClass
    public static void startCollector() throws Exception {
        // GlobalApp starts InnoCommon with these placeholders.
        collector = InnoCollector.start("YOUR_INNO_CID", "YOUR_INNO_APP_KEY");
        // Sends the helpers' requests to the collector's base URL.
        ServiceAddress.setAddress(collector.baseUrl());
    }

    @AfterClass
    public static void stopCollector() {
        collector.stop();
    }

    /**
     * Builds the field/value list for collector.waitEvent: the fixed event, category and
     * page_action pairs come first, then the caller's pairs. It waits up to 10 seconds for a
     * match.
     */
    private static void expect(String category, String action, String... fields) throws Exception {
        String[] match = new String[fields.length + 6];
        System.arraycopy(new String[]{"@_event", "custom", "@_category", category, "@_page_action", action}, 0, match, 0, 6);
        System.arraycopy(fields, 0, match, 6, fields.length);
        assertNotNull(category + " " + action, collector.waitEvent(10000, match));
    }

    private static String userData() {
        return CrashReport.getUserData(GlobalApp.get(), "customEvent");
    }

    @Test
    public void helpersSendTheirEventsAndKeepTheLastInBugly() throws Exception {
        ReportUtily.sendAdEvent("e1", "l1", "facebook", "ad1");
        ReportUtily.sendAdEvent("e2", "l2", "unity", "ad2", false);
        ReportUtily.sendAdEventError("", "ga_ad_fail_main", "facebook", "ad3", 1, "no fill");
        ReportUtily.general("g", "l3");
        // Bugly keeps only the most recent event, and its form depends on the helper, for example
        // g-l3-general for general, p2-ga_pv for pv and c-l9 for common.
        assertEquals("g-l3-general", userData());
        ReportUtily.pv("p1");
        ReportUtily.pv("p2", "w2");
        assertEquals("p2-ga_pv", userData());
        ReportUtily.tap("t1", "l4");
        ReportUtily.tap("t2", "l5", "w5");
        ReportUtily.task("k1", "l6");
        ReportUtily.task("k2", "l7", "w7");
        ReportUtily.value("v", "l8", "9");
        ReportUtily.common("c", "l9", Collections.singletonMap("own", "x"));
        assertEquals("c-l9", userData());

        // The four-argument sendAdEvent reports action ga_ad, with the label as attr and way null.
        // Passing false as well makes the label the action and sets way to 2.
        expect("AdModule", "ga_ad", "type", "ad", "platform", "facebook", "adid", "ad1", "id", "e1", "attr", "l1", "way", null);
        expect("AdModule", "l2", "type", "ad", "platform", "unity", "adid", "ad2", "id", "e2", "attr", "l2", "way", "2");
        // For the error variant, the label becomes both action and attr, and code and msg carry
        // the failure.
        expect("AdModule", "ga_ad_fail_main", "type", "ad", "adid", "ad3", "attr", "ga_ad_fail_main", "code", "1", "msg", "no fill");
        expect("g", "l3", "type", "general");
        expect("p1", "ga_pv", "type", "pv", "way", null);
        expect("p2", "ga_pv", "type", "pv", "way", "w2");
        expect("t1", "l4", "type", "tap", "way", null);
        expect("t2", "l5", "type", "tap", "way", "w5");
        expect("k1", "l6", "type", "task", "way", null);
        expect("k2", "l7", "type", "task", "way", "w7");
        expect("v", "l8", "type", "value", "value", "9");
        // common sends type as null and adds its map entries as fields of their own.
        expect("c", "l9", "type", null, "own", "x");
    }

    @Test
    public void thirdPartyEventsGoOnlyToAppsFlyerAndFirebase() throws Exception {
        ReportUtily.sendThirdPartyEvent("ad_show_20");
        assertTrue(AppsFlyerLib.getInstance().trackedEvents.contains("ad_show_20"));
        assertTrue(FirebaseAnalytics.getInstance(GlobalApp.get()).loggedEvents.contains("ad_show_20"));
        ReportUtily.general("after", "third");
        expect("after", "third");
        // A zero-wait lookup finds no event under the third-party name. The general event sent
        // after it arrived, which shows the collector was still receiving.
        assertNull(collector.waitEvent(0, "@_category", "ad_show_20"));
    }
}
