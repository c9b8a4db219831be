/*
 * Job that refreshes the user's enrolled and archived course lists from the v2.0 API and stores
 * them locally with a sort order. onSafeRun fetches the first 50-course page of each list and
 * numbers those courses. If everything fits, it saves them all; otherwise it saves the first pages
 * and hands the remaining pages to PageFetchTask workers, which append to the shared courses list
 * under its lock and post progress events. After a non-empty sync, it posts MyCoursesUpdatedEvent
 * and starts OfflineSyncTask, which queues a GetCourse job for each stored offline-ready id. The
 * run is skipped when there is no bearer token, or when the KEY_PREFIX timeout has not been
 * reached and no forced refresh was requested.
 */
package com.veltaren.android.job;

import android.content.Context;
import android.content.SharedPreferences;

import com.veltaren.android.UdemyApplication;
import com.veltaren.android.client.UdemyAPI;
import com.veltaren.android.client.UdemyAPI20;
import com.veltaren.android.client.helper.UdemyAPIConstants;
import com.veltaren.android.dao.CourseModel;
import com.veltaren.android.dao.model.Course;
import com.veltaren.android.dao.model.MyCoursesRequest20;
import com.veltaren.android.event.MyCoursesUpdatedEvent;
import com.veltaren.android.event.MyCoursesZeroStateEvent;
import com.veltaren.android.helper.L;
import com.veltaren.android.util.Utils;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.inject.Inject;

import org.apache.commons.lang3.StringUtils;

import unnamed.SaveCoursesBlock;
import unnamed.SaveCoursesFirstPageBlock;
import unnamed.SavePageBlock;

public class UpdateMyCourses extends LifecycleBoundJob {
    public static final transient String KEY_PREFIX = "timeout_mycourses";
    @Inject transient UdemyAPI.UdemyAPIClient apiClient;
    @Inject transient UdemyAPI20.UdemyAPI20Client api20Client;
    @Inject transient EventBus eventBus;
    @Inject transient JobExecuter jobExecuter;
    @Inject transient UdemyApplication application;
    @Inject public transient CourseModel courseModel;

    /**
     * Set only by the two-boolean constructor; every other constructor leaves it false.
     */
    private transient boolean forceRefresh = false;
    /**
     * Shared with PageFetchTask threads, which synchronize on this list before appending.
     */
    private transient List<Course> courses = new ArrayList<>();

    private final Priority priority;

    public UpdateMyCourses(boolean forceRefresh, boolean shouldPreemptCurrentJob) {
        this(shouldPreemptCurrentJob);
        this.forceRefresh = forceRefresh;
    }

    public UpdateMyCourses(int timeoutMs) {
        this(false, timeoutMs);
    }

    public UpdateMyCourses(boolean shouldPreemptCurrentJob, int timeoutMs) {
        // A preempting job runs at SYNC priority and any other at USER_FACING; the priority field
        // mirrors this choice.
        super(shouldPreemptCurrentJob, "c", shouldPreemptCurrentJob ? Priority.SYNC : Priority.USER_FACING, timeoutMs);
        this.priority = shouldPreemptCurrentJob ? Priority.SYNC : Priority.USER_FACING;
    }

    public UpdateMyCourses(boolean shouldPreemptCurrentJob) {
        super(shouldPreemptCurrentJob, "c", shouldPreemptCurrentJob ? Priority.SYNC : Priority.USER_FACING);
        this.priority = shouldPreemptCurrentJob ? Priority.SYNC : Priority.USER_FACING;
    }

    public UpdateMyCourses() {
        this(false);
    }

    @Override
    public void onAdded() {

    }

    @Override
    protected void onSafeRun() {
        // -1 stays as the reported count when the run fails before the first pages are loaded.
        int count = -1;
        boolean shouldTryAgain = false;
        try {

            long apiStart = System.nanoTime();
            if (StringUtils.isBlank(UdemyAPIConstants.bearerToken) || (!Utils.isJobTimeoutReached(KEY_PREFIX, 1) && !forceRefresh)) {
                // skip the request if I am not logged in or if I have updated my courses recently.
                return;
            }

            MyCoursesRequest20 myCoursesFirstPage = api20Client.getMyCourses(1, 50);
            MyCoursesRequest20 archivedCoursesFirstPage = api20Client.getMyArchivedCourses(1, 50);

            // Setup course index
            int totalMyCourses = myCoursesFirstPage.getCount() > 300 ? 300 : myCoursesFirstPage.getCount();
            // The totals are capped at 300 enrolled and 100 archived courses, which matches six
            // enrolled pages and two archived pages of 50.
            int totalArchivedCourses = archivedCoursesFirstPage.getCount() > 100 ? 100 : archivedCoursesFirstPage.getCount();
            int total_size = totalMyCourses + totalArchivedCourses;

            L.d("totalSize: " + total_size);

            List<Course> tmpCourses = myCoursesFirstPage.getResults();
            // Archived results are appended after the enrolled ones, so they take the next sort
            // orders. For example, 30 enrolled and 10 archived courses get 0-29 and 30-39.
            tmpCourses.addAll(archivedCoursesFirstPage.getResults());

            int i = 0;
            for (Course tmpCourse : tmpCourses) {
                tmpCourse.setSortOrder(i);
                i++;
            }

            count = tmpCourses.size();

            // The zero-state event is posted only when both lists are empty.
            if (totalMyCourses == 0 && totalArchivedCourses == 0) {
                eventBus.post(new MyCoursesZeroStateEvent());
            } else {

                long start = System.nanoTime();
                double elapsedTimeInMillisecs = (start - apiStart) / 1000000.0;
                L.d("PERF api call took %.4f ms", elapsedTimeInMillisecs);
                // Further pages exist when the capped total exceeds what the first pages returned.
                // For example, 120 enrolled plus 10 archived gives 130, which is more than 60, so
                // page fetches follow.
                if (total_size > tmpCourses.size()) {
                    UdemyBaseJob.runSyncDbBlock(new SaveCoursesFirstPageBlock(this, tmpCourses));
                    // The first pages are added before the workers start, so the counts in the
                    // workers' events include them.
                    courses.addAll(tmpCourses);
                    shouldTryAgain = true;
                    // loopMyCourses returns without waiting, so the event below carries only the
                    // first pages' count with shouldTryAgain set to true. The workers post their
                    // own events later.
                    loopMyCourses(totalMyCourses, totalArchivedCourses, total_size);
                    shouldTryAgain = true;
                } else {
                    UdemyBaseJob.runSyncDbBlock(new SaveCoursesBlock(this, tmpCourses));
                }

                long stop = System.nanoTime();
                double db_time = (stop - start) / 1000000.0;
                L.d("PERF writing to disk took %.4f ms", db_time);

                eventBus.post(new MyCoursesUpdatedEvent(true, shouldTryAgain, count));

                // A new thread is started on every non-empty sync and is not joined.
                Thread offline = new Thread(new OfflineSyncTask());
                offline.start();
            }
        } catch (Throwable t) {
            L.e(t);

            // Errors that isNotAuth405Exception recognizes post no event at all.
            if (!isNotAuth405Exception(t)) {
                eventBus.post(new MyCoursesUpdatedEvent(false, shouldTryAgain, count));
            }
        }
    }

    /**
     * Submits page tasks to a 4-thread pool and returns without waiting. Enrolled pages 2 to 6 are
     * requested while loaded counts stay below totalEnrolled; for example, 180 gives pages 2, 3 and
     * 4. Only page 2 is requested for archived courses.
     */
    public void loopMyCourses(long totalEnrolled, long totalArchived, int total_size) {
        // Each call creates a new pool. shutdown at the end lets the submitted tasks finish but
        // accepts no new ones.
        ExecutorService executor = Executors.newFixedThreadPool(4);

        int page_size = 50;
        int page = 2;

        // Max: 6 pages
        while (page_size < totalEnrolled && page <= 6) {
            executor.submit(new PageFetchTask(page, false, total_size));
            page++;
            page_size += 50;
        }

        int archived_page_size = 50;
        int archivedPage = 2;

        // The archivedPage <= 2 bound means only archived page 2 is ever fetched, which matches
        // the 100-course archived cap.
        while (archived_page_size < totalArchived && archivedPage <= 2) {
            executor.submit(new PageFetchTask(archivedPage, true, total_size));
            archivedPage++;
            archived_page_size += 50;
        }
        executor.shutdown();
    }

    @Override
    protected void onCancel() {

    }

    @Override
    protected boolean shouldReRunOnThrowable(Throwable throwable) {
        // The job is rerun on any throwable except one that isNotAuth405Exception recognizes.
        return !isNotAuth405Exception(throwable);
    }

    /**
     * Void task to sync offline courses data.
     */
    class OfflineSyncTask implements Runnable {

        private OfflineSyncTask() {

        }

        @Override
        public void run() {
            SharedPreferences sp = application.getSharedPreferences("UserInfo", Context.MODE_PRIVATE);
            try {
                if (sp.contains("com.veltaren.android.sa.afterEffects.offline_ready")) {
                    Set<String> ids = sp.getStringSet("com.veltaren.android.sa.afterEffects.offline_ready", null);
                    if (ids != null && ids.size() > 0) {
                        Iterator<String> it = ids.iterator();
                        while (it.hasNext()) {
                            String id = it.next();
                            // A non-numeric id makes Long.valueOf throw. The catch below then
                            // drops the whole stored key, including ids not yet queued.
                            GetCourse getCourse = new GetCourse(Long.valueOf(id));
                            jobExecuter.addJob(getCourse);
                            // Each id is removed once its job is queued, so the set shrinks as
                            // jobs are added.
                            it.remove();
                        }

                        if (ids.size() > 0) {
                            sp.edit().putStringSet("com.veltaren.android.sa.afterEffects.offline_ready", ids).commit();
                        } else {
                            sp.edit().remove("com.veltaren.android.sa.afterEffects.offline_ready").commit();
                        }
                    } else {
                        sp.edit().remove("com.veltaren.android.sa.afterEffects.offline_ready").commit();
                    }
                }
            } catch (Throwable ex) {
                L.e(ex);
                // Any failure clears the whole offline-ready key, so those ids are not retried on
                // the next sync.
                sp.edit().remove("com.veltaren.android.sa.afterEffects.offline_ready").commit();
            }

        }
    }

    public class PageFetchTask implements Runnable {
        boolean archived = false;
        int totalSize = 0;
        int page;

        private PageFetchTask(int page, boolean archived, int total_size) {
            this.page = page;
            this.archived = archived;
            this.totalSize = total_size;
        }

        @Override
        public void run() {
            try {
                MyCoursesRequest20 myCoursesRequest;

                if (archived) {
                    myCoursesRequest = api20Client.getMyArchivedCourses(page, 50);
                } else {
                    myCoursesRequest = api20Client.getMyCourses(page, 50);
                }

                List<Course> tmpCourses = myCoursesRequest.getResults();

                // Sort order starts after the first pages' 100 places: enrolled page 3 gives
                // 150-199, and archived pages follow the six enrolled ones, page 2 giving 350-399.
                int i = (archived ? page + 5 : page) * 50;

                for (Course tmpCourse : tmpCourses) {
                    tmpCourse.setSortOrder(i);
                    i++;
                }

                if (tmpCourses != null) {
                    // Locking on courses serializes the append, the database save and the event
                    // for each page, so concurrent pages cannot interleave their counts.
                    synchronized (courses) {
                        courses.addAll(tmpCourses);
                        UdemyBaseJob.runSyncDbBlock(new SavePageBlock(this, tmpCourses));
                        // Page events always pass false for shouldTryAgain and report the running
                        // total of courses loaded so far.
                        eventBus.post(new MyCoursesUpdatedEvent(true, false, courses.size()));
                    }
                }
            } catch (Throwable t) {
                L.e(t);
            }
        }

    }

}
