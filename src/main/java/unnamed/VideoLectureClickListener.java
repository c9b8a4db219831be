/*
 * Handles a click on a video lecture view. It shows the landscape lecture title under the
 * landscape-and-hidden-bar condition, then shows the fragment's controller if one exists.
 */
package unnamed;

import android.content.res.Configuration;
import android.view.View;

import com.veltaren.android.lecture.VideoLectureFragment;

public class VideoLectureClickListener implements View.OnClickListener {
    final VideoLectureFragment fragment;

    public VideoLectureClickListener(VideoLectureFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        // In landscape mode, show the lecture title when the action bar background is hidden
        if (fragment.getUserSharedPreferences().getInt("com.veltaren.android.sa.afterEffects.user.lecture_orientation", Configuration.ORIENTATION_PORTRAIT) == Configuration.ORIENTATION_LANDSCAPE &&
                fragment.mLectureActionBarBg.getVisibility() == View.GONE) {
            fragment.showLandscapeLectureTitle();
        }

        // The controller is shown on every click, whatever the orientation. A null controller is
        // simply skipped.
        if (fragment.controller != null) {
            fragment.controller.show();
        }
    }
}
