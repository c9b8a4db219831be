/*
 * Dagger module that supplies the app's shared objects. A single RestAdapter, built once, backs
 * both API client interfaces, so they share the endpoint, JSON naming and header interceptor. The
 * JobManager it builds hands every job to the static object graph for field injection. The injects
 * list names the classes the graph may be asked to create or inject.
 */
package com.veltaren.android;

import com.google.gson.FieldNamingPolicy;
import com.google.gson.GsonBuilder;
import com.path.android.jobqueue.JobManager;
import com.path.android.jobqueue.config.Configuration;
import com.veltaren.android.client.UdemyAPI;
import com.veltaren.android.client.UdemyAPI20;
import com.veltaren.android.client.helper.UdemyAPIRequestInterceptor;
import com.veltaren.android.dao.CourseModel;
import com.veltaren.android.helper.EnrollPaidCourseHelper;
import com.veltaren.android.job.GetCourse;
import com.veltaren.android.job.GetFraudUserJob;
import com.veltaren.android.job.JobExecuter;
import com.veltaren.android.job.SetupVisitJob;
import com.veltaren.android.job.UpdateMyCourses;

import dagger.Module;
import dagger.Provides;
import de.greenrobot.event.EventBus;

import javax.inject.Singleton;

import retrofit.RestAdapter;
import retrofit.converter.GsonConverter;

@Module(injects = {SetupVisitJob.class, GetFraudUserJob.class, UpdateMyCourses.class, GetCourse.class,
        EnrollPaidCourseHelper.class, CourseModel.class, JobExecuter.class, UdemyAPI.UdemyAPIClient.class},
        library = true)
public class UdemyModule {
    private final UdemyApplication application;

    public UdemyModule(UdemyApplication application) {
        this.application = application;
    }

    @Provides
    UdemyApplication provideApplication() {
        return application;
    }

    @Provides
    EventBus provideEventBus() {
        // Not scoped, but EventBus.getDefault returns the same process-wide bus every time.
        return EventBus.getDefault();
    }

    @Provides
    @Singleton
    RestAdapter provideRestAdapter() {
        return new RestAdapter.Builder()
                .setEndpoint(application.getString(R.string.api_endpoint))
                .setConverter(new GsonConverter(new GsonBuilder()
                        .setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES).create()))
                .setRequestInterceptor(new UdemyAPIRequestInterceptor())
                .build();
    }

    @Provides
    @Singleton
    UdemyAPI.UdemyAPIClient provideApiClient(RestAdapter restAdapter) {
        return restAdapter.create(UdemyAPI.UdemyAPIClient.class);
    }

    @Provides
    @Singleton
    UdemyAPI20.UdemyAPI20Client provideApi20Client(RestAdapter restAdapter) {
        return restAdapter.create(UdemyAPI20.UdemyAPI20Client.class);
    }

    @Provides
    @Singleton
    JobManager provideJobManager() {
        return new JobManager(application, new Configuration.Builder(application)
                .injector(job -> UdemyApplication.getObjectGraph().inject(job))
                .build());
    }
}
