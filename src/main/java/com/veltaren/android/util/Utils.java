/*
 * Rate-limits recurring work: a per-key timestamp in the UserInfo preferences lets a caller run
 * something at most once per given number of minutes.
 */
package com.veltaren.android.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.veltaren.android.UdemyApplication;

public class Utils {
    /** True when the minutes have passed since it last said true for the key, or never; it then records the time. */
    public static synchronized boolean isJobTimeoutReached(String key, int minutes) {
        SharedPreferences sp = UdemyApplication.getInstance().getSharedPreferences("UserInfo", Context.MODE_PRIVATE);
        long now = System.currentTimeMillis();
        // With minutes 30 and a stamp 10 minutes old, 600000 < 1800000 gives false; an unset key
        // reads as 0, so it passes at once.
        if (now - sp.getLong(key, 0) < minutes * 60000L) {
            return false;
        }
        // commit writes synchronously, and the method is synchronized on the class, so the next
        // caller always sees the new stamp.
        sp.edit().putLong(key, now).commit();
        return true;
    }
}
