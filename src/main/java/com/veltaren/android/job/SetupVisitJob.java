/*
 * Job that starts a new visit. When it is queued, it stamps the refresh time and drops both the
 * stored visit and the interceptor's visit token. When it runs, it reads the saved UTM campaign
 * values, deletes them from preferences, and requests a visit hash with them, with the reply
 * handled by SetupVisitCallback. The refresh timestamp is kept both in
 * UdemyAPIRequestInterceptor.visitLastRefreshTime and in the "UserInfo" preferences, where
 * getVisitRefreshTimer reads it. Failures are logged, and the job is never retried.
 */
package com.veltaren.android.job;

import android.content.Context;
import android.content.SharedPreferences;

import com.veltaren.android.UdemyApplication;
import com.veltaren.android.client.UdemyAPI;
import com.veltaren.android.client.helper.UdemyAPIRequestInterceptor;
import com.veltaren.android.helper.Constants;
import com.veltaren.android.helper.L;

import javax.inject.Inject;

import unnamed.SetupVisitCallback;

public class SetupVisitJob extends UdemyBaseJob {
    @Inject public UdemyApplication application;
    @Inject UdemyAPI.UdemyAPIClient apiClient;
    String utmId = null;
    String utmSource = null;
    String utmTerm = null;
    String utmMedium = null;
    String utmContent = null;
    String utmName = null;
    String utmMatchType = null;

    public SetupVisitJob() {
        super(true, Priority.USER_FACING);
    }

    @Override
    public void onAdded() {
        // This runs at enqueue time, so the old visit is already cleared before onRun executes.
        updateVisitRefreshTimer(application);
        application.removeFromSharedPref("com.veltaren.android.sa.afterEffects.visit");
        // Nulling the static token means the interceptor holds no old visit token while the new
        // one is being fetched.
        UdemyAPIRequestInterceptor.visitToken = null;
    }

    @Override
    public void onRun() {
        try {
            // The values are copied into fields first because the next step deletes them from
            // preferences.
            loadUtmParams();
            // remove utm params from shared prefs before sending any visit requests
            clearUtmParams();
            apiClient.getVisitHash(utmId, utmSource, utmTerm, utmMedium, utmMatchType, utmContent, utmName, new SetupVisitCallback(this));
        } catch (Throwable ex) {
            L.e(ex);
        }
    }

    @Override
    protected void onCancel() {

    }

    @Override
    protected boolean shouldReRunOnThrowable(Throwable throwable) {
        // Never rerun; onRun already catches and logs its own errors.
        return false;
    }

    // when was the last time we refreshed the visit id?
    public static void updateVisitRefreshTimer(Context context) {
        long now = System.currentTimeMillis();
        // The in-memory copy and the stored copy share the same timestamp value.
        UdemyAPIRequestInterceptor.visitLastRefreshTime = now;

        SharedPreferences sp = context.getSharedPreferences("UserInfo", Context.MODE_PRIVATE);

        SharedPreferences.Editor editor = sp.edit();
        editor.putLong("com.veltaren.android.sa.afterEffects.visit_refresh_timer", now);
        // commit writes synchronously, so the timer is persisted before the method returns.
        editor.commit();
    }

    public static long getVisitRefreshTimer(Context context) {
        SharedPreferences sp = context.getSharedPreferences("UserInfo", Context.MODE_PRIVATE);
        // Returns 0 when no refresh has ever been recorded.
        return sp.getLong("com.veltaren.android.sa.afterEffects.visit_refresh_timer", 0);
    }

    // load UTM constants from saved prefs
    private void loadUtmParams() {
        utmId = application.getStringFromSharedPref("utm_id");
        utmSource = application.getStringFromSharedPref("utm_source");
        utmTerm = application.getStringFromSharedPref("utm_term");
        utmMedium = application.getStringFromSharedPref("utm_medium");
        utmContent = application.getStringFromSharedPref("utm_content");
        utmName = application.getStringFromSharedPref("utm_name");
        utmMatchType = application.getStringFromSharedPref("utm_matchtype");
    }

    // remove UTM constants from saved prefs before sending the visits request
    private void clearUtmParams() {
        // Removes every key listed in Constants.UTM_CONSTANTS_ARRAY.
        for (int i = 0; i < Constants.UTM_CONSTANTS_ARRAY.length; i++) {
            application.removeFromSharedPref(Constants.UTM_CONSTANTS_ARRAY[i]);
        }
    }

}
