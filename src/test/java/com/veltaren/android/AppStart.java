/*
 * Launches the app with no link, takes the first screen it starts, and prints that screen's class
 * name and the text of every TextView in its view tree, depth-first. It asserts nothing beyond the
 * launch and navigation succeeding.
 */
package com.veltaren.android;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The app's start from its launcher, against the running stand-in server: prints the screen reached and its text. */
@RunWith(RobolectricTestRunner.class)
public class AppStart {
    @Test
    public void start() throws Exception {
        AppTest.launch(null);
        Activity screen = AppTest.next();
        System.out.println("Reached " + screen.getClass().getSimpleName() + ", showing:" + text(screen.getWindow().getDecorView()));
    }

    private static String text(View view) {
        String text = view instanceof TextView ? "\n  " + ((TextView) view).getText() : "";
        // The condition fails at once for a view that is not a group, so a leaf adds only its own
        // text, each on a new line indented by two spaces.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            text += text(((ViewGroup) view).getChildAt(i));
        }
        return text;
    }
}
