/*
 * Records where a launch came from, then defers navigation. onCreate notes whether an intent URI
 * arrived, copies any UTM query values into preferences and queues a SetupVisitJob when needed.
 * onResume marks the activity visible and posts SplashStartupTask to the main thread 300 ms later.
 * That task can read isVisible and call the static navigate methods.
 */
package com.veltaren.android;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.veltaren.android.helper.Constants;
import com.veltaren.android.job.JobExecuter;
import com.veltaren.android.job.SetupVisitJob;

import unnamed.SplashStartupTask;

/** The launcher and deep-link target. */
public class SplashActivity extends Activity {
    public UdemyApplication application;
    public boolean isDeepLinkRequested;
    private boolean visible;
    private final Handler handler = new Handler(Looper.getMainLooper());

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        application = (UdemyApplication) getApplication();
        Uri link = getIntent().getData();
        isDeepLinkRequested = link != null;
        boolean utmReceived = false;
        // getQueryParameter throws on opaque URIs such as mailto: ones, so only hierarchical links
        // are scanned.
        if (link != null && link.isHierarchical()) {
            for (String key : Constants.UTM_CONSTANTS_ARRAY) {
                String value = link.getQueryParameter(key);
                if (value != null) {
                    application.addToSharedPref(key, value);
                    utmReceived = true;
                }
            }
        }
        // The threshold is 30 × 60 × 1000 = 1,800,000 ms. A last refresh 40 minutes ago (2,400,000
        // ms) queues the job, and so does any newly received UTM value.
        if (utmReceived || System.currentTimeMillis() - SetupVisitJob.getVisitRefreshTimer(this) > 30 * 60 * 1000L) {
            UdemyApplication.getObjectGraph().get(JobExecuter.class).addJob(new SetupVisitJob());
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        visible = true;
        handler.postDelayed(new SplashStartupTask(this), 300);
    }

    @Override
    protected void onPause() {
        visible = false;
        super.onPause();
    }

    public boolean isVisible() {
        return visible;
    }

    /**
     * Finishing the caller keeps it off the back stack, so Back from the next screen does not
     * return to it.
     */
    public static void navigateToLogin(Activity activity) {
        activity.startActivity(new Intent(activity, LoginActivity.class));
        activity.finish();
    }

    public static void navigateToHome(Activity activity) {
        activity.startActivity(new Intent(activity, HomeActivity.class));
        activity.finish();
    }
}
