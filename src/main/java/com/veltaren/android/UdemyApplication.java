/*
 * Process-wide application object. onCreate publishes itself and a Dagger object graph built from
 * UdemyModule through static getters. It then restores the visit and visitor tokens from
 * preferences into UdemyAPIRequestInterceptor, so the first requests already carry them, and asks
 * the push service for a registration. The class also wraps the private UserInfo preferences file,
 * which other classes open by the same name, and exposes Wi-Fi details.
 */
package com.veltaren.android;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.text.format.Formatter;

import com.apsalar.sdk.Apsalar;
import com.veltaren.android.client.helper.UdemyAPIRequestInterceptor;
import com.veltaren.android.dao.model.User;

import dagger.ObjectGraph;

import org.json.JSONObject;

public class UdemyApplication extends Application {
    private static UdemyApplication instance;
    private static ObjectGraph objectGraph;

    public String mLoggedUserEmail;
    public User currentUser;

    public static UdemyApplication getInstance() {
        return instance;
    }

    public static ObjectGraph getObjectGraph() {
        return objectGraph;
    }

    public static User getCurrentUser(UdemyApplication application) {
        return application.currentUser;
    }

    public static void trackEvent(UdemyApplication application, String eventName, JSONObject attributes) {
        Apsalar.event(eventName, attributes);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Both statics stay null until this runs, so getInstance and getObjectGraph cannot be used
        // before the application is created.
        instance = this;
        objectGraph = ObjectGraph.create(new UdemyModule(this));
        // A missing key gives null, which the interceptor treats as blank and sends no header for.
        UdemyAPIRequestInterceptor.visitToken = getStringFromSharedPref("com.veltaren.android.sa.afterEffects.visit");
        UdemyAPIRequestInterceptor.visitorToken = getStringFromSharedPref("com.veltaren.android.sa.afterEffects.visitor");
        // The push service answers with the broadcast that PushRegistrationReceiver takes.
        startService(new Intent("com.google.android.c2dm.intent.REGISTER").setPackage("com.google.android.gms"));
    }

    public boolean isUfbApp() {
        return getResources().getBoolean(R.bool.is_ufb_app);
    }

    public boolean isMainApp() {
        return !isUfbApp();
    }

    public NetworkInfo getNetworkInfo() {
        return new NetworkInfo(((WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE)).getConnectionInfo());
    }

    public String getStringFromSharedPref(String key) {
        return getUserInfo().getString(key, null);
    }

    public void addToSharedPref(String key, String value) {
        // commit writes synchronously, blocking the calling thread until the file is saved.
        getUserInfo().edit().putString(key, value).commit();
    }

    public void removeFromSharedPref(String key) {
        getUserInfo().edit().remove(key).commit();
    }

    private SharedPreferences getUserInfo() {
        return getSharedPreferences("UserInfo", Context.MODE_PRIVATE);
    }

    public static class NetworkInfo {
        private final WifiInfo wifiInfo;

        NetworkInfo(WifiInfo wifiInfo) {
            this.wifiInfo = wifiInfo;
        }

        public String getMacAddress() {
            return wifiInfo.getMacAddress();
        }

        public String getIpAddress() {
            // WifiInfo gives the address as a little-endian int; for example, 0x0100A8C0 is
            // formatted as 192.168.0.1.
            return Formatter.formatIpAddress(wifiInfo.getIpAddress());
        }
    }
}
