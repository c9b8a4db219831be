/*
 * Base for the app's Robolectric tests. Before each test it starts a local ApiServer on the port
 * of the api_endpoint resource, seeded from stubs/api-data.json, resets the default EventBus and
 * subscribes the test so every posted event lands in events; after each test it stops the server.
 * Tests seed preferences with signIn, start the app with launch, follow each started activity with
 * next, and poll with waitFor, which also drives the main looper so posted work proceeds.
 */
package com.veltaren.android;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Looper;

import de.greenrobot.event.EventBus;

import java.io.FileReader;
import java.lang.reflect.Field;
import java.net.URI;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stub.ApiServer;

/** Each test runs against the stand-in API server and records the bus's events. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    /**
     * Prefix of the app's shared-preference keys; signIn and the tests build key names from it.
     */
    static final String PREF = "com.veltaren.android.sa.afterEffects.";
    UdemyApplication app;
    ApiServer server;
    /**
     * Copy-on-write because the bus calls onEvent on the posting thread, possibly a background
     * one, while tests stream over the list.
     */
    final List<Object> events = new CopyOnWriteArrayList<>();

    @Before
    public void startServer() throws Exception {
        app = (UdemyApplication) RuntimeEnvironment.getApplication();
        server = new ApiServer(URI.create(app.getString(R.string.api_endpoint)).getPort(), new FileReader("stubs/api-data.json"));
        server.start();
        // A new process starts with a new default bus; Robolectric keeps it from test to test.
        Field bus = EventBus.class.getDeclaredField("defaultInstance");
        bus.setAccessible(true);
        bus.set(null, null);
        // Registering after the reset subscribes to the fresh bus; onEvent(Object) matches every
        // event type.
        EventBus.getDefault().register(this);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    public void onEvent(Object event) {
        events.add(event);
    }

    SharedPreferences prefs() {
        return app.getSharedPreferences("UserInfo", Context.MODE_PRIVATE);
    }

    // Stores what a sign-in stores.
    void signIn(int user) {
        // The token is issued by the server itself, so authenticated calls with it succeed; user
        // is an index into the server's users list, not a user id.
        app.addToSharedPref(PREF + "user.bearer_token", server.newToken(server.data.users.get(user)));
        app.addToSharedPref(PREF + "user.logged_in_user_email", server.data.users.get(user).email);
    }

    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Polls for up to 10 seconds; each round advances the main looper by 50 ms so posted and
        // delayed callbacks run, then sleeps 10 ms to let background threads progress.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            // Fails the test with "timed out" once the deadline passes while the condition is
            // still false.
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(10);
        }
    }

    static Activity launch(Uri link) throws Exception {
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage("com.veltaren.android");
        // A null link starts the plain launcher intent; otherwise that intent becomes a VIEW of
        // the link, the way a deep link arrives.
        return start(link == null ? intent : intent.setAction(Intent.ACTION_VIEW).setData(link));
    }

    static Activity next() throws Exception {
        // Waits with peek, which leaves the intent queued, then takes it with get, so each call
        // consumes exactly one started activity.
        waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        return start(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    private static Activity start(Intent intent) throws Exception {
        // Robolectric only records started activities, so the intent's component class is built
        // here and driven through its setup lifecycle up to resumed.
        return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
    }
}
