/*
 * Exercises the shared helpers under Robolectric: JSON parsing and writing, MD5, random strings,
 * the string encoder, variance, logging filtered by a switch and a level, asset reading, and
 * posting notifications whose content intents stay apart. The expected values fix how these
 * helpers behave as they run now.
 */
package com.sylelix.innocommon.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.sylelix.innocommon.InnoTestApp;
import com.sylelix.innocommon.utils.captcha.LogUtils;
import com.sylelix.innosecure.MyAssets;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.shadows.ShadowPendingIntent;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
@Config(application = InnoTestApp.class)
public class UtilsTest {

    @Test
    public void utilitiesDoWhatTheirCodeSays() {
        // The parser returns x\y for the marked sequence inside the string and keeps 1 as an
        // Integer inside the nested list.
        Map<String, Object> parsed = CommonJSONParser.parse("{\"a\":{\"b\":[1,\"x^%^%174%^%^y\"]},\"t\":true}");
        assertEquals(Arrays.asList(1, "x\\y"), ((Map) parsed.get("a")).get("b"));
        assertEquals(true, parsed.get("t"));
        Map<String, Object> map = new HashMap<>();
        map.put("list", Collections.singletonList(Collections.singletonMap("q", "it's")));
        map.put("empty", "");
        // The entry holding an empty string is left out of the output. The apostrophe comes out
        // preceded by two backslash characters.
        assertEquals("{\"list\":[{\"q\":\"it\\\\'s\"}]}", CommonJSONParser.MapToJson(map));

        // Lowercase hex MD5 of abc.
        assertEquals("900150983cd24fb0d6963f7d28e17f72", Tools.getMD5("abc"));
        assertTrue(Tools.getRandomString(32).matches("[A-Za-z0-9]{32}"));
        assertEquals("1U2I", Tools.encrypt("AW"));
        // Mean of 1 and 3 is 2 and the squared deviations are 1 and 1. A result of 1 means the sum
        // is divided by the count, 2, not by count minus one.
        assertEquals(1.0, Tools.Variance(Arrays.asList(1.0, 3.0)), 0);

        // With logging on at level WARN, the info line is dropped and the warn line is kept. Once
        // logging is off, e is dropped, yet wtf still writes an ERROR entry, which makes two
        // entries in all.
        LogUtils.setLogEnable(true);
        LogUtils.setLogLevel(Log.WARN);
        LogUtils.i("Inno", "hidden");
        LogUtils.w("Inno", "%s of %s", new String[]{"a", "b"}, "c");
        LogUtils.setLogEnable(false);
        LogUtils.e("Inno", "off");
        LogUtils.wtf("Inno", "still");
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("Inno");
        assertEquals(2, logs.size());
        // The message gets the calling thread id in brackets as a prefix, and the array argument
        // is formatted as its contents.
        assertEquals("[" + Thread.currentThread().getId() + "] [a, b] of c", logs.get(0).msg);
        assertEquals(Log.ERROR, logs.get(1).type);

        // The bundled key asset is 294 bytes long. A missing asset gives null rather than an
        // exception.
        assertEquals(294, MyAssets.readAssets("inno_rsa_public.der").length);
        assertNull(MyAssets.readAssets("missing.der"));
    }

    @Test
    public void eachNotificationKeepsItsOwnImmutableIntent() {
        Context app = RuntimeEnvironment.getApplication();
        Tools.showNotification(app, 1, "T", "a", android.R.drawable.sym_def_app_icon,
                new Intent(app, Activity.class).putExtra("msg", "a"));
        Tools.showNotification(app, 2, "T", "b", android.R.drawable.sym_def_app_icon,
                new Intent(app, Activity.class).putExtra("msg", "b"));
        ShadowNotificationManager manager = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
        // The two notifications carry different extras. If they shared one pending intent, the
        // first would read msg b. The first intent must also be immutable.
        ShadowPendingIntent first = shadowOf(manager.getNotification(1).contentIntent);
        assertEquals("a", first.getSavedIntent().getStringExtra("msg"));
        assertEquals("b", shadowOf(manager.getNotification(2).contentIntent).getSavedIntent().getStringExtra("msg"));
        assertTrue(first.isImmutable());
    }

    @Test
    public void parserGivesNullForEmptyOrBrokenJson() {
        // Empty and malformed input both give null, and an empty map gives null rather than {}.
        assertNull(CommonJSONParser.parse(""));
        assertNull(CommonJSONParser.parse("{broken"));
        assertNull(CommonJSONParser.MapToJson(new HashMap<String, Object>()));
    }
}
