/*
 * Hosts one lecture fragment, chosen by the intent's kind extra. Each time the activity is
 * created, it records the current screen orientation in the UserInfo preferences.
 */
package com.veltaren.android.lecture;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;

public class LectureActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSharedPreferences("UserInfo", MODE_PRIVATE).edit()
                .putInt("com.veltaren.android.sa.afterEffects.user.lecture_orientation", getResources().getConfiguration().orientation)
                .commit();
        // After a recreation the FragmentManager restores the earlier fragment, so adding another
        // one would stack a second copy.
        if (savedInstanceState == null) {
            String kind = getIntent().getStringExtra("kind");
            // Any other kind, including a missing extra, falls back to the video fragment; all
            // extras, such as title and content, become the fragment's arguments.
            Fragment fragment = "article".equals(kind) ? new ArticleLectureFragment()
                    : "pdf".equals(kind) ? new PDFLectureFragment()
                    : "video_mashup".equals(kind) ? new VideoMashupLectureFragment()
                    : new VideoLectureFragment();
            fragment.setArguments(getIntent().getExtras());
            getFragmentManager().beginTransaction().replace(android.R.id.content, fragment).commit();
        }
    }
}
