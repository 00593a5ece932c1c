/*
 * Calls UnityPlayerActivity.share with each ShareHelp platform code and inspects the intent it
 * starts. A target counts as present only after install() registers its package with Robolectric's
 * package manager. shared() unwraps a chooser intent to the send intent inside it, and the tests
 * check that intent's package and text. The second test expects a missing app, a non-link text or
 * an unknown code to return false and start nothing.
 */
package com.jaltalor.brainstorm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;

import com.jaltalor.brainstorm.share.ShareHelp;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** UnityPlayerActivity.share for each ShareHelp code. */
@RunWith(RobolectricTestRunner.class)
public class ShareTest {

    private static final String URL = "https://example.com/brain.png";
    private UnityPlayerActivity game;

    @Before
    public void launch() {
        game = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
    }

    /**
     * Registering a bare PackageInfo makes the package manager report that package as installed.
     */
    private void install(String... packages) {
        for (String name : packages) {
            PackageInfo info = new PackageInfo();
            info.packageName = name;
            shadowOf(game.getPackageManager()).installPackage(info);
        }
    }

    /**
     * Requires share to return true and unwraps a chooser to its EXTRA_INTENT, whose action must
     * be ACTION_SEND with the given EXTRA_TEXT. The caller can then check the inner intent's
     * package.
     */
    private Intent shared(int platform, String text) {
        assertTrue(game.share(platform, URL, "Brainstorm"));
        Intent intent = shadowOf(game).getNextStartedActivity();
        if (Intent.ACTION_CHOOSER.equals(intent.getAction())) {
            intent = intent.getParcelableExtra(Intent.EXTRA_INTENT);
        }
        assertEquals(Intent.ACTION_SEND, intent.getAction());
        assertEquals(text, intent.getStringExtra(Intent.EXTRA_TEXT));
        return intent;
    }

    @Test
    public void eachInstalledTargetGetsTheLink() {
        install("com.facebook.katana", "com.twitter.android", "com.whatsapp", "com.facebook.orca");
        assertEquals("com.facebook.katana", shared(ShareHelp.SHARE_FACEBOOK, URL).getPackage());
        // Only the Twitter share puts the title and a space before the URL.
        assertEquals("com.twitter.android", shared(ShareHelp.SHARE_TWITTER, "Brainstorm " + URL).getPackage());
        assertEquals("com.whatsapp", shared(ShareHelp.SHARE_WHATSAPP, URL).getPackage());
        assertEquals("com.facebook.orca", shared(ShareHelp.SHARE_MESSENGER, URL).getPackage());
        // The system share targets no package, leaving the choice to the user.
        assertNull(shared(ShareHelp.SHARE_SYSTEM, URL).getPackage());
    }

    @Test
    public void missingAppBadLinkOrUnknownCodeShareNothing() {
        assertFalse(game.share(ShareHelp.SHARE_TWITTER, URL, "d"));
        assertFalse(game.share(ShareHelp.SHARE_WHATSAPP, URL, "d"));
        assertFalse(game.share(ShareHelp.SHARE_MESSENGER, URL, "d"));
        install("com.twitter.android");
        // With the app installed, a text that is not a link is still refused, and so is the
        // unknown code 0.
        assertFalse(game.share(ShareHelp.SHARE_TWITTER, "not a link", "d"));
        assertFalse(game.share(0, URL, "d"));
        assertNull(shadowOf(game).getNextStartedActivity());
    }
}
