package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

import com.veltaren.android.SplashActivity;
import com.veltaren.android.UdemyApplication;
import com.veltaren.android.client.helper.UdemyAPIConstants;

public class SplashStartupTask implements Runnable {

    final SplashActivity activity;

    public SplashStartupTask(SplashActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // Returns before any setup when the activity is not visible, so no user task starts and no
        // navigation happens.
        if (!activity.isVisible()) {
            return;
        }

        // Check to see if a bearer token is stored for a logged in user
        SharedPreferences pref = UdemyApplication.getInstance().getSharedPreferences("UserInfo", Context.MODE_PRIVATE);
        // Only the key's presence decides the logged-in path. The email is read separately and may
        // be null.
        if (pref.contains("com.veltaren.android.sa.afterEffects.user.bearer_token")) {
            UdemyAPIConstants.bearerToken = pref.getString("com.veltaren.android.sa.afterEffects.user.bearer_token", null);
            activity.application.mLoggedUserEmail = pref.getString("com.veltaren.android.sa.afterEffects.user.logged_in_user_email", null);

            // User is logged in, get user data
            UserInfoLoadTask task = new UserInfoLoadTask(this, activity);
            task.execute();

        } else {
            // User is not logged in
            UdemyAPIConstants.bearerToken = null;
            // Clears both globals so values from an earlier session are not used for a logged-out
            // start.
            activity.application.mLoggedUserEmail = null;

            // Deep links that don't need a logged in user take a different path outside the UFB app
            if (activity.isDeepLinkRequested &&
                    !pref.getBoolean("deeplink_needs_logged_in_user", false) &&
                    !activity.application.isUfbApp()) {
                // Goes home only for a deep link outside the UFB app whose stored flag is
                // false or unset. Every other case goes to login.
                SplashActivity.navigateToHome(activity);
            } else {
                SplashActivity.navigateToLogin(activity);
            }
        }
    }
}
