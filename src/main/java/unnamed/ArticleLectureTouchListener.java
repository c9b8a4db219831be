/*
 * Handles touches on an article lecture view. When a finger lifts, it reads the user's stored
 * lecture orientation and the fragment's action bar background visibility, and asks the fragment
 * to show the landscape title when both conditions hold.
 */
package unnamed;

import android.content.res.Configuration;
import android.view.MotionEvent;
import android.view.View;

import com.veltaren.android.lecture.ArticleLectureFragment;

public class ArticleLectureTouchListener implements View.OnTouchListener {
    final ArticleLectureFragment fragment;

    public ArticleLectureTouchListener(ArticleLectureFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onTouch(View v, MotionEvent motionEvent) {
        // Only ACTION_UP is checked, so one press-move-lift gesture runs the title check at most
        // once.
        if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
            // In landscape mode, show the lecture title when the action bar background is hidden
            if (fragment.getUserSharedPreferences().getInt("com.veltaren.android.sa.afterEffects.user.lecture_orientation", Configuration.ORIENTATION_PORTRAIT) == Configuration.ORIENTATION_LANDSCAPE &&
                    fragment.mLectureActionBarBg.getVisibility() == View.GONE) {
                fragment.showLandscapeLectureTitle();
            }
        }
        // Returning false leaves every event unconsumed, so the view still processes the whole
        // gesture itself.
        return false;
    }
}
