/*
 * Battery sampler: it registers one receiver for ACTION_BATTERY_CHANGED and, on each broadcast,
 * builds a "{percent,variance,volts,celsius,status,timestamp}" record that it stores through
 * DBApi.saveBattery. Samples are skipped once the stored battery text passes 10240 characters, or
 * when the level is unchanged and less than five minutes have passed. The receiver and its context
 * are static, so only one registration is live; regist always replaces the previous receiver, and
 * because history and throttle state are instance fields, a new registration starts them fresh.
 */
package com.sylelix.innocommon.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;

import com.sylelix.innocommon.model.DBApi;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class BatteryReceiver extends BroadcastReceiver {

    private static Context context;
    /**
     * Sliding window of the latest ten raw levels, used for the variance field.
     */
    private List<Double> levels = new ArrayList<Double>();
    private static BatteryReceiver batteryReceiver;
    /**
     * Wall-clock time of the last stored sample; zero at first, so the first broadcast always
     * passes the throttle.
     */
    private long time;
    private int level;

    public static void regist(Context cxt) {
        try {
            // Any previous receiver is unregistered first so that repeated calls never leave two
            // receivers registered.
            unregist();
            context = cxt;
            batteryReceiver = new BatteryReceiver();
            IntentFilter filter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
            // The battery-changed broadcast is sticky, so the current state is normally delivered
            // right after registration.
            context.registerReceiver(batteryReceiver, filter);
        } catch (Exception e) {
            Tools.e(e);
        }
    }

    public static void unregist() {
        try {
            if (context != null && batteryReceiver != null) {
                context.unregisterReceiver(batteryReceiver);
                batteryReceiver = null;
            }
        } catch (Exception e) {
            Tools.e(e);
        }
    }

    @Override
    public void onReceive(Context receiverContext, Intent intent) {
        try {
            if (DBApi.findBattery().length() > 1024 * 10) {
                return;
            }
            int batt_level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
            // Example: a sample three minutes after the last one at the same level is skipped; a
            // changed level, or the same level after five minutes or more, is stored.
            if (System.currentTimeMillis() - time < 1000 * 60 * 5 && level == batt_level) {
                return;
            }
            time = System.currentTimeMillis();
            int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, 0);
            // Example: level 45 on scale 50 gives (45/50)·100 = 90; the cast truncates.
            int result = (int) ((((float) batt_level) / scale) * 100);
            StringBuilder sb = new StringBuilder();
            sb.append("{");
            levels.add((double) batt_level);
            level = batt_level;
            // Dropping the oldest entry keeps the window at ten values.
            if (levels.size() > 10) {
                levels.remove(0);
            }
            sb.append(result).append(",").append(NumberFormat("" + Tools.Variance(levels))).append(",");
            int voltage = intent.getIntExtra(BatteryManager.EXTRA_VOLTAGE, 0);
            // Millivolts written as volts, e.g. 4012 gives "4.012"; the remainder is zero-padded.
            sb.append(voltage / 1000).append(".").append(String.format(Locale.US, "%03d", voltage % 1000)).append(",");
            int temperature = intent.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, 0);
            // Tenths of a degree Celsius, e.g. 287 gives "28.7".
            sb.append(temperature / 10).append(".").append(temperature % 10).append(",");
            sb.append(intent.getIntExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_UNKNOWN)).append(",");
            sb.append(System.currentTimeMillis()).append("}");
            DBApi.saveBattery(sb.toString());
        } catch (Exception e) {
            Tools.e(e);
        }
    }

    /**
     * Formats a decimal string to at most two places with grouping, e.g. "1234.567" gives
     * "1,234.57", "2.5" gives "2.5" and "3" gives "3"; an unparsable input gives "", and zero
     * gives "0".
     */
    private String NumberFormat(String d) {
        Double numberic = 0d;
        try {
            numberic = Double.parseDouble(d);
        } catch (Exception e) {
            return "";
        }

        // Only the copy with commas removed is compared against "", "0" and "Infinity"; formatting
        // uses the parsed number.
        String number = d.replaceAll(",", "");
        DecimalFormat decimalFormat = new DecimalFormat("###,###,###,###,###,##0.00");
        d = decimalFormat.format(numberic);

        if ("0.00".equals(d) || "0.0".equals(d)) {
            return "0";
        }
        if ("".equals(number) || "0".equals(number) || "Infinity".equals(number)) {
            return "0";
        } else if (".0".equals(d.substring(d.length() - 2))) {
            return d.substring(0, d.length() - 2);
        } else if (".00".equals(d.substring(d.length() - 3))) {
            return d.substring(0, d.length() - 3);
        } else {
            switch (d.substring(d.length() - 3)) {
                case ".10":
                case ".20":
                case ".30":
                case ".40":
                case ".50":
                case ".60":
                case ".70":
                case ".80":
                case ".90":
                    // A single trailing zero after a non-zero tenth is dropped, e.g. "2.50"
                    // becomes "2.5".
                    return d.substring(0, d.length() - 1);

                default:
                    break;
            }
        }

        return decimalFormat.format(numberic);
    }

}
