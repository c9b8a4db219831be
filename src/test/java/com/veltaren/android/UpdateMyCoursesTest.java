/*
 * Tests the my-courses sync: paging through enrolled and archived courses, dropping stale local
 * courses, refetching offline-ready ones, the home list and the MyCoursesUpdatedEvent values, then
 * the zero state and which failures post an event. The server is seeded with extra courses and
 * enrollments before launch, and home's first TextView under the content container is read as one
 * course title per line.
 */
package com.veltaren.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.veltaren.android.client.helper.UdemyAPIConstants;
import com.veltaren.android.dao.CourseModel;
import com.veltaren.android.dao.model.Course;
import com.veltaren.android.event.MyCoursesUpdatedEvent;
import com.veltaren.android.event.MyCoursesZeroStateEvent;
import com.veltaren.android.job.JobExecuter;
import com.veltaren.android.job.UdemyBaseJob;
import com.veltaren.android.job.UpdateMyCourses;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

import stub.ApiServer;

public class UpdateMyCoursesTest extends AppTest {
    @Test
    public void syncSavesEveryPageInOrderAndRefetchesOfflineCourses() throws Exception {
        List<String> expected = new ArrayList<>(List.of("Bread Baking"));
        for (long id = 1; id <= 52; id++) {
            server.data.courses.add(new Gson().fromJson("{id: " + id + ", title: 'Course " + id + "'}", ApiServer.Course.class));
            // Courses 1 to 51 become enrolled and course 52 archived, all for user id 1.
            server.data.enrollments.add(new Gson().fromJson("{user: 1, course: " + id + ", archived: " + (id > 51) + "}", ApiServer.Enrollment.class));
            expected.add("Course " + id);
        }
        // Enrolled page 2 follows both first pages.
        expected.add(50, "Watercolour Basics");
        // The expected order implies pages of 50: enrolled page 1 is Bread Baking and courses 1 to
        // 49, archived page 1 is Watercolour Basics and course 52, then enrolled page 2 is courses
        // 50 and 51; moving Course 52 from index 53 to 51 gives that order.
        expected.add(51, expected.remove(53));
        // Courses 101 and 103 are marked offline-ready so the sync refetches them; the key must be
        // gone afterwards.
        prefs().edit().putStringSet(PREF + "offline_ready", Set.of("101", "103")).commit();
        CourseModel courseModel = UdemyApplication.getObjectGraph().get(CourseModel.class);
        // A local course the server does not list, which the sync has to drop from home.
        courseModel.saveMyCourse(new Course(999L, "Old course", null, null));
        signIn(0);
        launch(null);
        TextView home = (TextView) ((ViewGroup) next().findViewById(android.R.id.content)).getChildAt(0);
        // 54 lines are Bread Baking, Watercolour Basics and courses 1 to 52.
        waitFor(() -> home.getText().toString().split("\n").length == 54 && courseModel.load(103) != null);
        // Waits until no thread named with the executor default prefix pool- is alive, so
        // background saves have finished before the checks.
        waitFor(() -> Thread.getAllStackTraces().keySet().stream().noneMatch(t -> t.getName().startsWith("pool-")));

        assertEquals(expected, List.of(home.getText().toString().split("\n")));
        // Refetched for being offline-ready but not owned by the user, so stored without the
        // my-course flag.
        assertFalse(courseModel.load(103).getIsMyCourse());
        // Bread Baking is course 101, so it is owned and sorts first.
        assertTrue(courseModel.load(101).getIsMyCourse() && courseModel.load(101).getSortOrder() == 0);
        assertFalse(prefs().contains(PREF + "offline_ready"));
        // 52 is the enrolled count, Bread Baking plus courses 1 to 51, posted with shouldTryAgain
        // true; 54 adds the two archived courses in the final event.
        assertTrue(posted(true, true, 52) && posted(true, false, 54));
    }

    @Test
    public void zeroStateClearsHomeAndOnlyNon405FailuresAreReported() throws Exception {
        // Stored before launch, so home first shows it from the local store.
        UdemyApplication.getObjectGraph().get(CourseModel.class).saveMyCourse(new Course(7L, "Old course", null, null));
        // Seed user 1 has no enrollments, so the sync ends in the zero state, which also clears
        // home.
        signIn(1);
        launch(null);
        TextView home = (TextView) ((ViewGroup) next().findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("Old course", home.getText().toString());
        waitFor(() -> events.stream().anyMatch(e -> e instanceof MyCoursesZeroStateEvent) && home.getText().toString().equals("No courses yet"));

        JobExecuter jobExecuter = UdemyApplication.getObjectGraph().get(JobExecuter.class);
        // Replacing the shared bearer token makes the next sync get 405 from the server.
        UdemyAPIConstants.bearerToken = "unknown";
        jobExecuter.addJob(new UpdateMyCourses(true, false));
        // The 405 is found as a throwable logged under the Veltaren tag.
        waitFor(() -> ShadowLog.getLogsForTag("Veltaren").stream().anyMatch(log -> UdemyBaseJob.isNotAuth405Exception(log.throwable)));
        // With the server stopped, the next sync fails with a connection error instead of a 405.
        server.stop();
        jobExecuter.addJob(new UpdateMyCourses(true, false));
        waitFor(() -> posted(false, false, -1));
        // Exactly one failure event: the 405 posted none, only the connection failure did.
        assertEquals(1, events.stream().filter(e -> e instanceof MyCoursesUpdatedEvent && !((MyCoursesUpdatedEvent) e).success).count());
    }

    /**
     * True when any recorded MyCoursesUpdatedEvent has exactly these three values.
     */
    private boolean posted(boolean success, boolean shouldTryAgain, int count) {
        return events.stream().anyMatch(e -> e instanceof MyCoursesUpdatedEvent && ((MyCoursesUpdatedEvent) e).success == success
                && ((MyCoursesUpdatedEvent) e).shouldTryAgain == shouldTryAgain && ((MyCoursesUpdatedEvent) e).count == count);
    }
}
