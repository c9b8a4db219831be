/*
 * Takes the push-registration broadcast and, when it carries a registration_id, runs
 * DeviceRegistrationTask with that token on a new thread; broadcasts without the extra are
 * ignored.
 */
package com.veltaren.android;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import unnamed.DeviceRegistrationTask;

public class PushRegistrationReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        String token = intent.getStringExtra("registration_id");
        if (token != null) {
            new Thread(new DeviceRegistrationTask((UdemyApplication) context.getApplicationContext(), token,
                    "device_registration")).start();
        }
    }
}
