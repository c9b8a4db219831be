/*
 * Tests how a tap on lecture content toggles the title bar and the video controller. open builds
 * LectureActivity from kind, title and content extras and takes the fragment placed in the content
 * container; tap clicks the fragment root's second child. In landscape a tap shows the title bar
 * for every kind, and video kinds show the controller too; in portrait a video tap shows only the
 * controller.
 */
package com.veltaren.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.veltaren.android.lecture.LectureActivity;
import com.veltaren.android.lecture.LectureFragment;
import com.veltaren.android.lecture.VideoLectureFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

public class LectureTest extends AppTest {
    @Test
    @Config(qualifiers = "land")
    public void aTapInLandscapeShowsTheTitle() {
        // Each pair is a lecture kind and its content: HTML for article, a path for pdf, a file
        // URL for the two video kinds.
        for (String[] lecture : new String[][]{{"article", "<p>Yeast</p>"}, {"pdf", "/lecture.pdf"}, {"video", "file:///v.mp4"}, {"video_mashup", "file:///m.mp4"}}) {
            LectureFragment fragment = open(lecture[0], lecture[1]);
            assertEquals(View.GONE, fragment.mLectureActionBarBg.getVisibility());
            tap(fragment);
            assertEquals(lecture[0], View.VISIBLE, fragment.mLectureActionBarBg.getVisibility());
            // Holds trivially for non-video fragments; for video and video_mashup the controller
            // must also be showing.
            assertTrue(!(fragment instanceof VideoLectureFragment) || ((VideoLectureFragment) fragment).controller.isShowing());
        }
    }

    @Test
    public void aTapInPortraitShowsTheVideoControllerOnly() {
        VideoLectureFragment fragment = (VideoLectureFragment) open("video", "file:///v.mp4");
        // Hidden first, so the check below shows that the tap did not reveal it.
        fragment.mLectureActionBarBg.setVisibility(View.GONE);
        tap(fragment);
        assertEquals(View.GONE, fragment.mLectureActionBarBg.getVisibility());
        assertTrue(fragment.controller.isShowing());
    }

    private static LectureFragment open(String kind, String content) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LectureActivity.class)
                .putExtra("kind", kind).putExtra("title", "Lecture 1").putExtra("content", content);
        LectureActivity activity = Robolectric.buildActivity(LectureActivity.class, intent).setup().get();
        // The fragment is looked up in android.R.id.content, so LectureActivity has to place it
        // there.
        return (LectureFragment) activity.getFragmentManager().findFragmentById(android.R.id.content);
    }

    private static void tap(LectureFragment fragment) {
        // Child 1 of the fragment root is taken as the content view, so the layout's child order
        // matters.
        View content = ((ViewGroup) fragment.getView()).getChildAt(1);
        // performClick returns false when the view has no OnClickListener, so views that react to
        // touches get an ACTION_UP at 0,0 instead.
        if (!content.performClick()) {
            content.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        }
    }
}
