/*
 * Records a device token as a Runnable. It builds device parameters, adds the token, saves the
 * token in the UserInfo preferences, and then sends an analytics event under the given name. Any
 * failure is logged and swallowed, so the thread running it never sees an exception.
 */
package unnamed;

import android.content.Context;

import com.veltaren.android.UdemyApplication;
import com.veltaren.android.helper.AnalyticsHelper;
import com.veltaren.android.helper.L;

import org.json.JSONObject;

public class DeviceRegistrationTask implements Runnable {

    final UdemyApplication application;
    final String deviceToken;
    final String eventName;

    public DeviceRegistrationTask(UdemyApplication application, String deviceToken, String eventName) {
        this.application = application;
        this.deviceToken = deviceToken;
        this.eventName = eventName;
    }

    @Override
    public void run() {
        try {
            // Collect device parameters, with the current user's id when available
            JSONObject attributes = AnalyticsHelper.getDeviceParameters(UdemyApplication.getCurrentUser(application) !=null && UdemyApplication.getCurrentUser(application).getId() != null ? UdemyApplication.getCurrentUser(application).getId().toString() : null);
            // getDeviceParameters receives null when there is no current user or the user has no
            // id. The token is added to the same object that is later tracked.
            attributes.put("deviceToken", deviceToken);

            // Save the current device token in shared prefs
            application.getSharedPreferences("UserInfo", Context.MODE_PRIVATE).edit()
                    .putString("com.veltaren.android.sa.afterEffects.device_token", deviceToken).commit();

            // The event goes out only after the synchronous commit, so the token is stored before
            // tracking starts.
            UdemyApplication.trackEvent(application, eventName, attributes);
        }
        catch (Throwable t) {
            // Catching Throwable covers JSON errors too. A failure before this point skips the
            // preference write and the event together.
            L.e(t);
        }
    }
}
