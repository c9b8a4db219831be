/*
 * Lists the titles of the user's courses from the local course table in one TextView. Each resume
 * subscribes to EventBus, queues an UpdateMyCourses job and shows what is already stored. A
 * MyCoursesUpdatedEvent triggers a reload from the table, and a MyCoursesZeroStateEvent swaps in
 * the no-courses text. Unsubscribing on pause means events posted while the screen is hidden are
 * not delivered here.
 */
package com.veltaren.android;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import com.veltaren.android.dao.CourseModel;
import com.veltaren.android.dao.model.Course;
import com.veltaren.android.event.MyCoursesUpdatedEvent;
import com.veltaren.android.event.MyCoursesZeroStateEvent;
import com.veltaren.android.job.JobExecuter;
import com.veltaren.android.job.UpdateMyCourses;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class HomeActivity extends Activity {
    private TextView courseList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        courseList = new TextView(this);
        setContentView(courseList);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registering before the job is queued means an event the job posts cannot arrive before
        // this activity is listening.
        EventBus.getDefault().register(this);
        UdemyApplication.getObjectGraph().get(JobExecuter.class).addJob(new UpdateMyCourses());
        reload();
    }

    @Override
    protected void onPause() {
        EventBus.getDefault().unregister(this);
        super.onPause();
    }

    public void onEventMainThread(MyCoursesUpdatedEvent event) {
        reload();
    }

    public void onEventMainThread(MyCoursesZeroStateEvent event) {
        courseList.setText(R.string.no_courses);
    }

    private void reload() {
        List<String> titles = new ArrayList<>();
        for (Course course : UdemyApplication.getObjectGraph().get(CourseModel.class).loadMyCourses()) {
            titles.add(course.getTitle());
        }
        // Titles come in sort_order, one per line, so two courses titled A and B show as "A\nB";
        // with no stored courses the no-courses text shows instead.
        courseList.setText(titles.isEmpty() ? getString(R.string.no_courses) : TextUtils.join("\n", titles));
    }
}
