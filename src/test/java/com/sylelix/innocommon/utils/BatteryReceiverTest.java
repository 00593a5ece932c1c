/*
 * Checks that a registered battery receiver turns each ACTION_BATTERY_CHANGED broadcast into a
 * braced record appended to the battery string in DBApi. A repeat of the same level adds nothing,
 * and nothing is added once the stored text is past ten kilobytes.
 */
package com.sylelix.innocommon.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;

import com.sylelix.innocommon.InnoTestApp;
import com.sylelix.innocommon.model.DBApi;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
@Config(application = InnoTestApp.class)
public class BatteryReceiverTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * The sender uses scale 200. Idling the main looper lets the receiver run before DBApi is read
     * back.
     */
    private String sample(int level) {
        app.sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", level).putExtra("scale", 200)
                .putExtra("voltage", 4012).putExtra("temperature", 315).putExtra("status", 2));
        ShadowLooper.idleMainLooper();
        return DBApi.findBattery();
    }

    @Test
    public void samplesAreStoredUnlessTheLevelStaysWithinFiveMinutes() {
        BatteryReceiver.regist(app);
        String first = sample(90);
        // Level 90 on scale 200 becomes 45, voltage 4012 becomes 4.012 and temperature 315 becomes
        // 31.5. The second field is 0 in the first record and 1 in the next one.
        assertTrue(first, first.matches("\\{45,0,4\\.012,31\\.5,2,\\d+\\}"));
        assertEquals(first, sample(90));
        String second = sample(88);
        assertTrue(second, second.matches("\\Q" + first + "\\E\\{44,1,4\\.012,31\\.5,2,\\d+\\}"));
    }

    @Test
    public void recordingStopsPastTenKilobytes() {
        BatteryReceiver.regist(app);
        // A 10241-character blank record is already stored, so the new sample leaves the length
        // unchanged.
        DBApi.saveBattery(String.format("%10241s", ""));
        assertEquals(10241, sample(50).length());
    }
}
