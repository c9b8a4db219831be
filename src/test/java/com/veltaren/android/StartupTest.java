/*
 * Tests start-up routing, sign-in, the fraud check and visit tracking against the local ApiServer.
 * Each test launches the app and follows started activities with next, reading results from
 * PREF-prefixed preferences, analytics logs and the server's recorded visit requests.
 */
package com.veltaren.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.net.Uri;
import android.widget.EditText;

import com.google.gson.Gson;
import com.veltaren.android.dao.model.Visit;
import com.veltaren.android.job.JobExecuter;
import com.veltaren.android.job.SetupVisitJob;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

import unnamed.SetupVisitCallback;

public class StartupTest extends AppTest {
    @Test
    public void signedOutStartGoesToLoginAndDeepLinkGoesHome() throws Exception {
        launch(null);
        // With no token stored, a plain start ends at login, while a course deep link reaches home
        // even signed out.
        assertEquals(LoginActivity.class, next().getClass());
        launch(Uri.parse("veltaren://course/1"));
        assertEquals(HomeActivity.class, next().getClass());
    }

    @Test
    public void signInLoadsTheUserOnTheNextStartAndA405SignsOut() throws Exception {
        launch(null);
        Activity login = next();
        EditText email = login.findViewById(R.id.email);
        // Clicking with an empty email must set an error on the field instead of signing in.
        login.findViewById(R.id.sign_in).performClick();
        assertNotNull(email.getError());
        email.setText("ada@example.com");
        ((EditText) login.findViewById(R.id.password)).setText("lovelace");
        // These credentials match seed user 0, whose auth call returns a fresh token.
        login.findViewById(R.id.sign_in).performClick();
        // A successful sign-in returns to the splash, which then loads the user and goes home.
        assertEquals(SplashActivity.class, next().getClass());
        assertEquals(HomeActivity.class, next().getClass());
        // Seed user 0 has id 1; the identify event logs the email together with that id.
        assertEquals(1L, (long) UdemyApplication.getCurrentUser(app).getId());
        assertTrue(ShadowLog.getLogsForTag("Apsalar").stream().anyMatch(l -> l.msg.equals("user_identify {\"email\":\"ada@example.com\",\"userId\":1}")));
        // The fraud check answers 404 for a user that it doesn't flag.
        waitFor(() -> prefs().contains(PREF + "can_buy_courses"));
        // Read with default false, so only a stored true passes.
        assertTrue(prefs().getBoolean(PREF + "can_buy_courses", false));

        // A token the server never issued makes the user call answer 405, so the next start drops
        // it and goes to login.
        app.addToSharedPref(PREF + "user.bearer_token", "unknown");
        launch(null);
        assertEquals(LoginActivity.class, next().getClass());
        assertNull(prefs().getString(PREF + "user.bearer_token", null));
    }

    @Test
    public void fraudCheckBlocksAFlaggedUser() throws Exception {
        // Seed user 1 is flagged as fraud; reading with default true means only a stored false
        // passes below.
        signIn(1);
        launch(null);
        next();
        waitFor(() -> prefs().contains(PREF + "can_buy_courses"));
        assertFalse(prefs().getBoolean(PREF + "can_buy_courses", true));
    }

    @Test
    public void utmDeepLinkSetsUpAVisitThatLaterRequestsCarry() throws Exception {
        // The UTM parameters of the deep link are expected to reach the server's visit call as
        // query parameters.
        launch(Uri.parse("veltaren://course/1?utm_source=news&utm_matchtype=exact"));
        waitFor(() -> app.getStringFromSharedPref(PREF + "visit") != null);
        assertEquals("news", server.visitRequests.get(0).get("utm_source"));
        assertEquals("exact", server.visitRequests.get(0).get("utm_matchtype"));
        // After visit setup no bare utm_source key is left in preferences.
        assertNull(app.getStringFromSharedPref("utm_source"));
        // DE is the country in the server's seed data, which the visit answer carries.
        assertEquals("DE", app.getStringFromSharedPref(PREF + "country"));
        String visit = app.getStringFromSharedPref(PREF + "visit");
        String visitor = app.getStringFromSharedPref(PREF + "visitor");

        // The next request carries the visitor, which the server keeps.
        UdemyApplication.getObjectGraph().get(JobExecuter.class).addJob(new SetupVisitJob());
        waitFor(() -> server.visitRequests.size() == 2 && app.getStringFromSharedPref(PREF + "visit") != null);
        // Arguments are evaluated left to right, so the old hash is compared with the new one and
        // the new one is kept for the checks below.
        assertNotEquals(visit, visit = app.getStringFromSharedPref(PREF + "visit"));
        assertEquals(visitor, app.getStringFromSharedPref(PREF + "visitor"));

        SetupVisitJob job = new SetupVisitJob();
        // The job is injected by hand because it is not queued through JobExecuter.
        UdemyApplication.getObjectGraph().inject(job);
        // A visit with a blank hash and a different visitor goes straight to the callback; the
        // assertions require it to leave both stored values unchanged.
        new SetupVisitCallback(job).handleVisit(new Gson().fromJson("{hash: ' ', visitor: {hash: 'other'}}", Visit.class), null);
        assertEquals(visit, app.getStringFromSharedPref(PREF + "visit"));
        assertEquals(visitor, app.getStringFromSharedPref(PREF + "visitor"));
    }
}
