package com.sylelix.innocommon;

import com.sylelix.innocommon.main.InnoMainImpl;
import com.sylelix.innocommon.utils.ActivityLifeListener;
import com.sylelix.innocommon.utils.db.DatabaseManager;
import com.zallevia.goldentime.common.GlobalApp;

import java.lang.reflect.Field;

/**
 * GlobalApp's start, with the analytics SDK's process-wide state left by earlier tests cleared
 * first as in a new process (Robolectric keeps statics from test to test).
 */
public class InnoTestApp extends GlobalApp {

    @Override
    public void onCreate() {
        try {
            // Left set, a later start would take the SDK as already running.
            InnoMainImpl.isStart = false;
            clear(ActivityLifeListener.class, "activity_num", 0);
            clear(DatabaseManager.class, "instance", null);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        super.onCreate();
    }

    /**
     * Sets a static field by reflection, private ones too; for a primitive field a boxed value
     * such as 0 is unwrapped.
     */
    public static void clear(Class<?> c, String name, Object value) throws Exception {
        Field f = c.getDeclaredField(name);
        f.setAccessible(true);
        f.set(null, value);
    }
}
