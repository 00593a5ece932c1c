/*
 * Creates the game engine view and wires the game ad loader so that ad results and load events are
 * sent back to the game as messages. Starting also preloads the splash ad and fetches the
 * advertising id on a separate thread; each restart lets the splash strategy decide whether to
 * show an ad. The game side can delay work on the main thread through post, check for installed
 * packages and open one of five share targets by its platform code.
 */
package com.jaltalor.brainstorm;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.facebook.share.widget.MessageDialog;
import com.facebook.share.widget.ShareDialog;
import com.jaltalor.brainstorm.ad.AdManager;
import com.jaltalor.brainstorm.ad.GameAdLoader;
import com.jaltalor.brainstorm.ad.SplashAdStrategy;
import com.jaltalor.brainstorm.share.FacebookShare;
import com.jaltalor.brainstorm.share.MessengerShare;
import com.jaltalor.brainstorm.share.ShareHelp;
import com.jaltalor.brainstorm.share.TwitterShare;
import com.jaltalor.brainstorm.share.WhatsAppShare;
import com.jaltalor.brainstorm.util.GoogleAdIdUtil;
import com.unity3d.player.UnityPlayer;
import com.zallevia.goldentime.common.GlobalApp;

/**
 * Hosts the game's engine view and bridges the game to the ads and the share targets.
 */
public class UnityPlayerActivity extends Activity {

    /**
     * Name of the game object that receives the OnAdResult and OnAdLoaded messages.
     */
    private static final String GAME_OBJECT = "AdManager";

    protected UnityPlayer mUnityPlayer;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private GameAdLoader gameAdLoader;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mUnityPlayer = new UnityPlayer(this);
        setContentView(mUnityPlayer);
        mUnityPlayer.requestFocus();

        gameAdLoader = new GameAdLoader(this);
        gameAdLoader.setAdCallback((callback, tag, result) -> {
            // Arguments are joined with "|", so callback "reward", tag "t1" and result "1" reach
            // the game as "reward|t1|1"; a part that itself contains "|" would blur the fields.
            UnityPlayer.UnitySendMessage(GAME_OBJECT, "OnAdResult", callback + "|" + tag + "|" + result);
            return null;
        });
        gameAdLoader.setAdLoadSuccessCallback((callback, tag) -> {
            UnityPlayer.UnitySendMessage(GAME_OBJECT, "OnAdLoaded", callback + "|" + tag);
            return null;
        });

        SplashAdStrategy.INSTANCE.loadSplashAd();
        // The advertising id lookup runs on its own thread so onCreate does not wait for it; a
        // null result or an exception leaves the GAID unset, the exception being only printed.
        new Thread(() -> {
            try {
                GoogleAdIdUtil.AdInfo info = GoogleAdIdUtil.fetchAdInfo(getApplicationContext());
                if (info != null) {
                    AdManager.instance().setGAID(info.getAdvertisingId());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }).start();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Runs when the activity comes back after being stopped, such as a return from the
        // background, not on the first start.
        SplashAdStrategy.INSTANCE.showIfNeeded(this);
    }

    @Override
    protected void onDestroy() {
        // Releases the ad loader created in onCreate before the activity itself is torn down.
        gameAdLoader.destroy();
        super.onDestroy();
    }

    public GameAdLoader getGameAdLoader() {
        return gameAdLoader;
    }

    public void post(Runnable runnable, long delayMillis) {
        // The handler is bound to the main looper, so the runnable always runs on the main thread,
        // whichever thread calls post.
        mHandler.postDelayed(runnable, delayMillis);
    }

    public static boolean isAppInstalled(String pkg) {
        try {
            // A package that is not installed throws NameNotFoundException, which is turned into
            // false.
            GlobalApp.get().getPackageManager().getPackageInfo(pkg, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Returns what the chosen share helper returns, true once the system chooser is started, and
     * false for an unknown platform code.
     */
    public boolean share(int platform, String url, String desc) {
        switch (platform) {
            case ShareHelp.SHARE_FACEBOOK:
                return new FacebookShare().shareImage(new ShareDialog(this), url, desc);
            case ShareHelp.SHARE_TWITTER:
                return new TwitterShare().shareImg(this, url, desc);
            case ShareHelp.SHARE_WHATSAPP:
                // This helper takes the description before the URL, unlike the Facebook and
                // Twitter calls.
                return new WhatsAppShare().shareImg(this, desc, url);
            case ShareHelp.SHARE_MESSENGER:
                // The description is passed twice, in both of the Messenger helper's text
                // arguments.
                return new MessengerShare().shareImg(new MessageDialog(this), url, desc, desc);
            case ShareHelp.SHARE_SYSTEM:
                // The system share sends only the URL as plain text; desc is used as the chooser's
                // title.
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setType("text/plain");
                intent.putExtra(Intent.EXTRA_TEXT, url);
                startActivity(Intent.createChooser(intent, desc));
                return true;
            default:
                return false;
        }
    }
}
