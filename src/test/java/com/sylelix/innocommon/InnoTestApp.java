package com.sylelix.innocommon;

import android.app.Application;

import com.sylelix.innocommon.main.InnoMainImpl;
import com.sylelix.innocommon.pb.InnoCommon;
import com.sylelix.innocommon.pb.Option;
import com.sylelix.innocommon.utils.ActivityLifeListener;
import com.sylelix.innocommon.utils.db.DatabaseManager;
import com.sylelix.innosecure.MyAssets;

import java.lang.reflect.Field;

/**
 * The app's start with the SDK's process-wide state of earlier tests cleared first, as in a new
 * process (Robolectric keeps statics from test to test).
 */
public class InnoTestApp extends Application {

    @Override
    public void onCreate() {
        try {
            InnoMainImpl.isStart = false;
            clear(ActivityLifeListener.class, "activity_num", 0);
            clear(DatabaseManager.class, "instance", null);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        super.onCreate();
        MyAssets.init(this);
        InnoCommon.startInno(this, "YOUR_INNO_CID", "YOUR_INNO_APP_KEY", new Option());
    }

    private static void clear(Class<?> c, String name, Object value) throws Exception {
        Field f = c.getDeclaredField(name);
        f.setAccessible(true);
        f.set(null, value);
    }
}
