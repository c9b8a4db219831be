/*
 * Fetches the signed-in user's profile in the background, then picks the next screen on the main
 * thread. doInBackground turns every failure into a null result and keeps the throwable in error,
 * which onPostExecute reads to tell a 405 from other failures. A loaded user is stored on the
 * application, identified to analytics and queued for a fraud check; any failure other than a 405
 * still ends at home.
 */
package unnamed;

import android.os.AsyncTask;

import com.veltaren.android.SplashActivity;
import com.veltaren.android.UdemyApplication;
import com.veltaren.android.client.UdemyAPI;
import com.veltaren.android.dao.model.User;
import com.veltaren.android.helper.AnalyticsHelper;
import com.veltaren.android.helper.L;
import com.veltaren.android.job.GetFraudUserJob;
import com.veltaren.android.job.JobExecuter;
import com.veltaren.android.job.UdemyBaseJob;

/** Loads the signed-in user and goes home; a 405 drops the token and goes to login. */
public class UserInfoLoadTask extends AsyncTask<Void, Void, User> {
    final SplashActivity activity;
    /**
     * Written in doInBackground and read in onPostExecute; AsyncTask makes fields set in the
     * former visible in the latter.
     */
    private Throwable error;

    public UserInfoLoadTask(SplashStartupTask startupTask, SplashActivity activity) {
        this.activity = activity;
    }

    @Override
    protected User doInBackground(Void... params) {
        try {
            return UdemyApplication.getObjectGraph().get(UdemyAPI.UdemyAPIClient.class).getMe();
        } catch (Throwable t) {
            L.e(t);
            error = t;
            return null;
        }
    }

    @Override
    protected void onPostExecute(User user) {
        UdemyApplication application = activity.application;
        if (user != null) {
            application.currentUser = user;
            AnalyticsHelper.identifyUser(application.mLoggedUserEmail, user);
            UdemyApplication.getObjectGraph().get(JobExecuter.class).addJob(new GetFraudUserJob(user.getId()));
        } else if (UdemyBaseJob.isNotAuth405Exception(error)) {
            application.removeFromSharedPref("com.veltaren.android.sa.afterEffects.user.bearer_token");
            SplashActivity.navigateToLogin(activity);
            // Returning here keeps navigateToHome below from also running.
            return;
        }
        // Reached both for a loaded user and for failures such as a network error, in which case
        // currentUser is left as it was.
        SplashActivity.navigateToHome(activity);
    }
}
