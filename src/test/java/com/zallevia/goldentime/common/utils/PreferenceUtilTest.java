/*
 * Checks that PreferenceUtil and SharedPreferencesUtil read and write the same default
 * preferences: typed setters and getters, counters, keys given as string resource ids, and
 * removal. It also checks two derived flags: the Google option appears once a day has passed since
 * registration, and the first-five-scratcher flag holds while the count is at most five.
 */
package com.zallevia.goldentime.common.utils;

import static org.junit.Assert.*;

import com.jaltalor.brainstorm.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PreferenceUtilTest {

    @Test
    public void storesAndReadsEachType() {
        PreferenceUtil.commitString("s", "a");
        PreferenceUtil.commitInt("i", 2);
        PreferenceUtil.commitLong("l", 3L);
        PreferenceUtil.commitBoolean("b", true);
        PreferenceUtil.setCash(1.5f);
        PreferenceUtil.setOpenSplash("open");
        assertEquals("a", PreferenceUtil.getString("s", ""));
        assertEquals(2, PreferenceUtil.getInt("i", 0));
        assertEquals(3L, PreferenceUtil.getLong("l", 0));
        assertTrue(PreferenceUtil.getBoolean("b", false));
        assertEquals(1.5f, PreferenceUtil.getCash(), 0);
        assertEquals("open", PreferenceUtil.getOpenAdver());
        PreferenceUtil.removeKey("s");
        // After removeKey, the caller's default is returned.
        assertEquals("gone", PreferenceUtil.getString("s", "gone"));

        // Both utils use the default preferences.
        SharedPreferencesUtil sp = SharedPreferencesUtil.get();
        // A value written through PreferenceUtil is read through SharedPreferencesUtil, which
        // shows both use one store.
        assertEquals(2, sp.getValue("i", 0));
        sp.setValue("sb", true);
        sp.setValue("sf", 2.5f);
        sp.setValue("sl", 4L);
        sp.setValue("ss", "x");
        // A resource id used as a key resolves to its string, here the app name Brainstorm, as the
        // read below shows.
        sp.setValue(R.string.app_name, 7);
        assertTrue(sp.getValue("sb", false));
        assertEquals(2.5f, sp.getValue("sf", 0f), 0);
        assertEquals(4L, sp.getValue("sl", 0L));
        assertEquals("x", sp.getValue("ss", ""));
        assertEquals(7, sp.getValue("Brainstorm", 0));
        sp.increase("up");
        sp.increase("up");
        // Counters start from 0 when a key is absent: two increases give 2 and one decrease gives
        // -1.
        sp.decrease("down");
        assertEquals(2, sp.getValue("up", 0));
        assertEquals(-1, sp.getValue("down", 0));
        assertEquals(-1, sp.getWheelNum());

        PreferenceUtil.removeAll();
        // removeAll also clears keys written through SharedPreferencesUtil.
        assertEquals(0, sp.getValue("up", 0));
    }

    @Test
    public void showGoogleADayAfterRegister() {
        SharedPreferencesUtil sp = SharedPreferencesUtil.get();
        sp.clear();
        assertFalse(sp.getShowgoogle());
        // One minute short of DAYTIME since registration still hides the option, and exactly
        // DAYTIME shows it. setShowgoogle(false) overrides that, and a registration time in the
        // future hides it again.
        sp.setStartregister(System.currentTimeMillis() - SharedPreferencesUtil.DAYTIME + 60000);
        assertFalse(sp.getShowgoogle());
        sp.setStartregister(System.currentTimeMillis() - SharedPreferencesUtil.DAYTIME);
        assertTrue(sp.getShowgoogle());
        sp.setShowgoogle(false);
        assertFalse(sp.getShowgoogle());
        sp.setShowgoogle(true);
        sp.setStartregister(System.currentTimeMillis() + 60000);
        assertFalse(sp.getShowgoogle());
    }

    @Test
    public void firstFiveScratcherUpToFive() {
        SharedPreferencesUtil sp = SharedPreferencesUtil.get();
        // 5 still counts as within the first five; 6 does not.
        sp.setFirstfivescratcher(5);
        assertTrue(sp.isFirstfivescratcher());
        sp.setFirstfivescratcher(6);
        assertFalse(sp.isFirstfivescratcher());
    }
}
