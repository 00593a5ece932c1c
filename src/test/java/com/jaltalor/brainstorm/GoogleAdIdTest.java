/*
 * Checks that launching the game activity puts the Play services advertising id into AdManager,
 * and that this happens only when the Play Store package is installed. The service is bound to the
 * id intent through Robolectric, the activity is launched, and AdManager is polled for the
 * expected value.
 */
package com.jaltalor.brainstorm;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;

import com.google.android.gms.ads.identifier.AdvertisingIdService;
import com.jaltalor.brainstorm.ad.AdManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.UUID;

/** The advertising id from Play services reaches AdManager at launch. */
@RunWith(RobolectricTestRunner.class)
public class GoogleAdIdTest {

    /**
     * Polls up to 100 times, draining the main looper and sleeping 20 ms each time (about 2 s), so
     * both threaded and posted work can finish. It returns whatever AdManager holds, so an id that
     * never arrives returns the earlier value.
     */
    private static String gaidAfterLaunch(String expected) throws InterruptedException {
        Robolectric.buildActivity(UnityPlayerActivity.class).setup();
        for (int i = 0; i < 100 && !expected.equals(AdManager.instance().getGaid()); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        return AdManager.instance().getGaid();
    }

    @Test
    public void advertisingIdFromPlayServicesReachesAdManager() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        String id = UUID.randomUUID().toString();
        // Robolectric answers any bindService call matching this intent with the given service
        // instance.
        Intent bind = new Intent("com.google.android.gms.ads.identifier.service.START").setPackage("com.google.android.gms");
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind,
                new ComponentName("com.google.android.gms", "AdvertisingIdService"), new AdvertisingIdService(id, false));
        // without the Play Store the service is not asked
        assertEquals("", gaidAfterLaunch(id));

        // A bare PackageInfo is enough for the package manager to report the Play Store as
        // installed.
        PackageInfo store = new PackageInfo();
        store.packageName = "com.android.vending";
        shadowOf(app.getPackageManager()).installPackage(store);
        assertEquals(id, gaidAfterLaunch(id));
    }
}
