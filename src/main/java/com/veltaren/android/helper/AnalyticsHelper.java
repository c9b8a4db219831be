/*
 * Builds analytics payloads from device, app and network state, and sends a user-identify event.
 * getDeviceParameters reads the shared UdemyApplication instance, the "UserInfo" preferences and
 * the package manager to fill a single JSONObject. identifyUser posts an event only for a
 * logged-in user in the main app. Neither method throws: the first returns null on failure and the
 * second logs the error.
 */
package com.veltaren.android.helper;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;

import com.apsalar.sdk.Apsalar;
import com.veltaren.android.UdemyApplication;
import com.veltaren.android.dao.model.User;

import java.util.Locale;
import java.util.TimeZone;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONObject;

public class AnalyticsHelper {
    public static JSONObject getDeviceParameters(String user_id) {
        JSONObject params = new JSONObject();

        try {
            // A null user_id is sent as an empty string, so the key is always present.
            if (user_id == null) {
                params.put("user_id", "");
            } else {
                params.put("user_id", user_id);
            }

            params.put("udid", Settings.Secure.getString(UdemyApplication.getInstance().getApplicationContext().getContentResolver(), Settings.Secure.ANDROID_ID));

            SharedPreferences sharedPrefs = UdemyApplication.getInstance().getSharedPreferences("UserInfo", Context.MODE_PRIVATE);
            // The token may be absent; it is added at the end only when it is not blank.
            String deviceToken = sharedPrefs.getString("com.veltaren.android.sa.afterEffects.device_token", null);

            PackageManager pm = UdemyApplication.getInstance().getPackageManager();
            ApplicationInfo packageInfo = null;
            // A failed lookup is ignored here, and the label falls back to "(unknown)".
            try {
                packageInfo = pm.getApplicationInfo(UdemyApplication.getInstance().getPackageName(), 0);
            } catch (Exception e) {
            }
            final String applicationName = (String) (packageInfo != null ? pm.getApplicationLabel(packageInfo) : "(unknown)");
            params.put("app_name", applicationName);

            params.put("appid", UdemyApplication.getInstance().getPackageName());

            String mac = UdemyApplication.getInstance().getNetworkInfo().getMacAddress();
            String ipAddress = UdemyApplication.getInstance().getNetworkInfo().getIpAddress();
            params.put("mac", mac);
            params.put("ip_address", ipAddress);

            params.put("device", Build.MODEL);
            params.put("system_version", Build.VERSION.RELEASE);

            // Unlike the label lookup, a failure here reaches the outer catch and turns the whole
            // result into null.
            params.put("app_version", UdemyApplication.getInstance().getPackageManager()
                    .getPackageInfo(UdemyApplication.getInstance().getPackageName(), 0).versionName);
            params.put("system_name", "Android OS");
            params.put("country", Locale.getDefault().getCountry());
            params.put("lang", Locale.getDefault().getLanguage());

            params.put("timezone", TimeZone.getDefault().getDisplayName());
            // This is the raw offset in milliseconds and excludes daylight saving; for example,
            // UTC+1 gives 3600000.
            params.put("gmtoffset", TimeZone.getDefault().getRawOffset());

            // a_id, v_id and ate are always sent with fixed values.
            params.put("a_id", "");

            params.put("v_id", "");

            params.put("ate", "0");

            if (StringUtils.isNotBlank(deviceToken)) {
                params.put("deviceToken", deviceToken);
            }
        } catch (Throwable e) {
            L.e(e);
            // Any failure discards the partly filled object, so callers must handle a null return.
            params = null;
        }

        return params;

    }

    /**
     * Sends user_identify only when a user is logged in and this is the main app. Errors are
     * logged and never thrown.
     */
    public static void identifyUser(String email, User loggedUser) {
        if (loggedUser != null && UdemyApplication.getInstance().isMainApp()) {
            try {
                JSONObject data = new JSONObject();
                data.put("email", email);
                // getId() is unboxed here, so a null id throws; the error is caught and logged
                // below.
                data.put("userId", loggedUser.getId().longValue());
                Apsalar.event("user_identify", data);
            } catch (Throwable e) {
                L.e(e);
            }
        }
    }

}
