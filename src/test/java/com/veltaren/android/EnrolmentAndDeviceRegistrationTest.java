/*
 * Tests paid enrolment and push registration. The first test signs in seed user 0, launches to
 * home, waits for a stored country and a course sync, fetches course 103 so it is stored but not
 * owned, then enrols in it with a registered purchase and checks the server's new enrollment, the
 * local flag and the consume log; a second enrolment in an unknown course must fail and add
 * nothing. The second test checks that the application requests push registration and that a
 * registration broadcast stores the token and reports the device to analytics.
 */
package com.veltaren.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.veltaren.android.dao.CourseModel;
import com.veltaren.android.event.CourseEnrollCompleteEvent;
import com.veltaren.android.event.MyCoursesUpdatedEvent;
import com.veltaren.android.helper.EnrollPaidCourseHelper;
import com.veltaren.android.job.GetCourse;
import com.veltaren.android.job.JobExecuter;

import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

import stub.ApiServer;
import stub.BillingService;

public class EnrolmentAndDeviceRegistrationTest extends AppTest {
    @Test
    public void paidEnrolmentEnrolsAStoredCourseAndFailsForAnUnknownOne() throws Exception {
        signIn(0);
        launch(null);
        next();
        // The enrolment below is expected to report country DE, so the test first waits until
        // visit setup has stored a country.
        waitFor(() -> app.getStringFromSharedPref(PREF + "country") != null && events.stream().anyMatch(e -> e instanceof MyCoursesUpdatedEvent));
        UdemyApplication.getObjectGraph().get(JobExecuter.class).addJob(new GetCourse(103));
        CourseModel courseModel = UdemyApplication.getObjectGraph().get(CourseModel.class);
        waitFor(() -> courseModel.load(103) != null);
        assertFalse(courseModel.load(103).getIsMyCourse());

        BillingService.registerPurchase("token-1");
        new EnrollPaidCourseHelper().enrollToCourse("order-1", "token-1", 103, 7, null, null, null);
        // The last event is read straight after the call, so the enrolment has to post
        // CourseEnrollCompleteEvent before returning.
        CourseEnrollCompleteEvent done = (CourseEnrollCompleteEvent) events.get(events.size() - 1);
        assertTrue(done.success);
        // Index 2 because the seed data holds two enrollments and the new one is appended.
        ApiServer.Enrollment enrolled = server.data.enrollments.get(2);
        // User 1 is the id of seed user 0; price, currency and country are what the app sent with
        // the enroll call.
        assertEquals(List.of(1L, 103L, "24.99", "GBP", "DE"), List.of(enrolled.user, enrolled.course, enrolled.price, enrolled.currency, enrolled.country));
        assertTrue(courseModel.load(103).getIsMyCourse());
        // Registering token-1 beforehand makes consumePurchase return 0, which the helper logs
        // under the Veltaren tag.
        assertTrue(ShadowLog.getLogsForTag("Veltaren").stream().anyMatch(log -> log.msg.equals("consume order-1: billing response 0")));

        // No purchase is registered for token-2, and course 999 is unknown to the server, whose
        // enroll route then answers 404.
        new EnrollPaidCourseHelper().enrollToCourse("order-2", "token-2", 999, 7, null, null, null);
        done = (CourseEnrollCompleteEvent) events.get(events.size() - 1);
        // Passes only when the last event is for course 999 and reports failure.
        assertFalse(done.courseId != 999 || done.success);
        // Still three, so the failed call added no enrollment.
        assertEquals(3, server.data.enrollments.size());
    }

    @Test
    public void pushRegistrationStoresTheTokenAndReportsTheDevice() throws Exception {
        // No activity was launched, so this registration request comes from the application's own
        // start-up.
        assertEquals("com.google.android.c2dm.intent.REGISTER", shadowOf(app).getNextStartedService().getAction());
        app.sendBroadcast(new Intent("com.google.android.c2dm.intent.REGISTRATION").putExtra("registration_id", "push-1"));
        // The device report is matched in the analytics log as a device_registration event whose
        // JSON carries the token and the app name.
        waitFor(() -> ShadowLog.getLogsForTag("Apsalar").stream().anyMatch(log -> log.msg.startsWith("device_registration ")
                && log.msg.contains("\"deviceToken\":\"push-1\"") && log.msg.contains("\"app_name\":\"Veltaren\"")));
        assertEquals("push-1", prefs().getString(PREF + "device_token", null));
    }
}
