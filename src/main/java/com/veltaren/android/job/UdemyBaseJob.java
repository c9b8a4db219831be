/*
 * Base for the app's jobs: turns a network flag, a Priority and a delay into queue Params. It also
 * offers shared helpers for recognising HTTP 405 errors and for running database writes in one
 * transaction.
 */
package com.veltaren.android.job;

import android.database.sqlite.SQLiteDatabase;

import com.path.android.jobqueue.Job;
import com.path.android.jobqueue.Params;
import com.veltaren.android.UdemyApplication;
import com.veltaren.android.dao.CourseModel;

import java.net.HttpURLConnection;

import retrofit.RetrofitError;

public abstract class UdemyBaseJob extends Job {

    protected UdemyBaseJob(boolean requiresNetwork, Priority priority) {
        this(requiresNetwork, priority, 0);
    }

    protected UdemyBaseJob(boolean requiresNetwork, Priority priority, int delaySecs) {
        // The long multiplier keeps large delays from overflowing int; a delay of 3 seconds
        // becomes 3000 ms.
        this(new Params(priority.value).setRequiresNetwork(requiresNetwork).delayInMs(delaySecs * 1000L));
    }

    protected UdemyBaseJob(Params params) {
        super(params);
    }

    public static boolean isNotAuth405Exception(Throwable t) {
        // Returns false for errors that are not from Retrofit and for errors without a response,
        // such as network failures.
        return t instanceof RetrofitError && ((RetrofitError) t).getResponse() != null
                && ((RetrofitError) t).getResponse().getStatus() == HttpURLConnection.HTTP_BAD_METHOD;
    }

    public static void runSyncDbBlock(Runnable block) {
        SQLiteDatabase db = UdemyApplication.getObjectGraph().get(CourseModel.class).getWritableDatabase();
        // If the block throws, setTransactionSuccessful is skipped and endTransaction rolls every
        // write back before the exception propagates.
        db.beginTransaction();
        try {
            block.run();
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }
}
