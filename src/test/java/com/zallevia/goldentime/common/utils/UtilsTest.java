/*
 * Exercises the device, process, toast, build-type and click-throttle helpers on the Robolectric
 * GlobalApp, and the defaults that ConfigBean and its nested classes fill in. The tablet test
 * changes the device class through a qualifier. The click test depends on real elapsed time and on
 * the last-click time kept between its calls.
 */
package com.zallevia.goldentime.common.utils;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.provider.Settings;

import com.zallevia.goldentime.common.GlobalApp;
import com.zallevia.goldentime.common.bean.ConfigBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class UtilsTest {

    @Test
    public void deviceAndMiscUtilsWorkOnTheApp() {
        GlobalApp app = (GlobalApp) RuntimeEnvironment.getApplication();
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2");
        assertEquals("a1b2", DeviceInfoUtil.getAndroidID(app));
        // The default device gives an empty IMEI and tablet code 02; the large qualifier in the
        // next test gives 03.
        assertEquals("", DeviceInfoUtil.getPhoneIMEI(app));
        assertEquals("02", DeviceInfoUtil.isTabletDevice(app));
        assertTrue(ProcessUtil.isMainProcess(app));
        ToastUtil.postShow("hello");
        // postShow defers the toast to the main looper, so nothing shows until the looper idles.
        assertNull(ShadowToast.getLatestToast());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("hello", ShadowToast.getTextOfLatestToast());
        assertTrue(BuildTypeUtil.isProduction());
        assertFalse(BuildTypeUtil.isNotProduction());
        ConfigBean config = new ConfigBean();
        assertEquals("app_config.json", config.app_config.fileName);
        assertEquals(4, config.app_config.module_id);
        assertEquals(5, config.game_config.module_id);
        assertTrue(config.app_config.slots.url.startsWith("https://"));
        assertTrue(config.app_config.slots.pkg_url.startsWith("https://"));
    }

    @Test
    @Config(qualifiers = "large-xhdpi")
    public void largeScreenIsTablet() {
        assertEquals("03", DeviceInfoUtil.isTabletDevice(GlobalApp.get()));
        // xhdpi has density 2, so 14 sp becomes 28 px at the default font scale of 1.
        assertEquals(28, DeviceInfoUtil.sp2px(GlobalApp.get(), 14));
    }

    @Test
    public void fastClickOnlyWithinTheInterval() throws InterruptedException {
        assertFalse(Utils.isFastClick(0));
        Thread.sleep(30);
        // Only about 30 ms have passed since the first call, well under 60000 ms, so this call
        // counts as fast.
        assertTrue(Utils.isFastClick(60000));
        // After this sleep, about 60 ms have passed since the first call, which is over the 50 ms
        // below.
        Thread.sleep(30);
        // The fast click did not move the last click time.
        assertFalse(Utils.isFastClick(50));
    }

    @Test
    public void configGettersReplaceZero() {
        ConfigBean.AppConfig.LuckWheel wheel = new ConfigBean.AppConfig.LuckWheel();
        wheel.setOk_btn_ad_interval(0);
        wheel.setShow_int_interval(0);
        // A zero interval is replaced by 3 and 4 respectively; negative values pass through
        // unchanged.
        assertEquals(3, wheel.getOk_btn_ad_interval());
        assertEquals(4, wheel.getShow_int_interval());
        wheel.setOk_btn_ad_interval(-1);
        wheel.setShow_int_interval(-2);
        assertEquals(-1, wheel.getOk_btn_ad_interval());
        assertEquals(-2, wheel.getShow_int_interval());
        ConfigBean.AppConfig app = new ConfigBean.AppConfig();
        // The default share list has five entries, the fifth being system with id 5. The list can
        // be modified, as remove shows.
        assertEquals("system", app.getShare_platform_list().get(4).getPlatform_name());
        assertEquals(5, app.getShare_platform_list().get(4).getPlatform_id());
        app.getShare_platform_list().remove(0);
        assertEquals(4, app.getShare_platform_list().size());
    }
}
