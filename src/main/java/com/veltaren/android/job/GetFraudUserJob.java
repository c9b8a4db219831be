/*
 * Background job that asks the API whether a user is flagged and stores the answer as the
 * can_buy_courses flag in the "UserInfo" preferences. If the API returns a user with a matching
 * id, the flag is set to false. A 404 response sets it to true. Any other error leaves the flag
 * unchanged. The user id travels with the job, while the injected fields are transient.
 */
package com.veltaren.android.job;

import android.content.Context;
import android.content.SharedPreferences;

import com.veltaren.android.UdemyApplication;
import com.veltaren.android.client.UdemyAPI;
import com.veltaren.android.dao.model.User;

import de.greenrobot.event.EventBus;

import java.net.HttpURLConnection;

import javax.inject.Inject;

import retrofit.RetrofitError;

public class GetFraudUserJob extends UdemyBaseJob {
    @Inject transient UdemyAPI.UdemyAPIClient apiClient;
    @Inject transient EventBus eventBus;
    @Inject transient UdemyApplication application;

    private Long userId;

    public GetFraudUserJob(Long userId) {
        super(true, Priority.USER_FACING);
        this.userId = userId;
    }

    /**
     * Same as the first constructor, but passes delaySecs to the base job.
     */
    public GetFraudUserJob(Long userId, int delaySecs) {
        super(true, Priority.USER_FACING, delaySecs);
        this.userId = userId;
    }

    @Override
    public void onAdded() {

    }

    @Override
    public void onRun() {
        SharedPreferences sp = application.getSharedPreferences("UserInfo", Context.MODE_PRIVATE);
        try {
            User user = apiClient.checkFraudUser(userId);
            // The ids are compared with longValue because == on two Long objects compares
            // references. A null userId throws here and is swallowed by the catch below.
            if (user != null && user.getId().longValue() == userId.longValue()) {
                sp.edit().putBoolean("com.veltaren.android.sa.afterEffects.can_buy_courses", false).commit();
            }

        } catch (Throwable t) {
            if (t instanceof RetrofitError) {
                RetrofitError error = (RetrofitError) t;
                // Only a 404 response clears the restriction; other HTTP errors and network
                // failures fall through silently.
                if (error.getResponse() != null && error.getResponse().getStatus() == HttpURLConnection.HTTP_NOT_FOUND) {
                    //404
                    sp.edit().putBoolean("com.veltaren.android.sa.afterEffects.can_buy_courses", true).commit();

                }
            }
        }
    }

    @Override
    protected void onCancel() {

    }

    @Override
    protected boolean shouldReRunOnThrowable(Throwable throwable) {
        // The job is rerun on any throwable except one that isNotAuth405Exception recognizes.
        return !isNotAuth405Exception(throwable);
    }
}
