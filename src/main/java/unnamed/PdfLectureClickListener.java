/*
 * Handles a click on a PDF lecture view by revealing the landscape lecture title. It does so only
 * when the stored orientation is landscape and the fragment's action bar background is gone.
 */
package unnamed;

import android.content.res.Configuration;
import android.view.View;

import com.veltaren.android.lecture.PDFLectureFragment;

public class PdfLectureClickListener implements View.OnClickListener {
    final PDFLectureFragment fragment;

    public PdfLectureClickListener(PDFLectureFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        // In landscape mode, show the lecture title when the action bar background is hidden
        if (fragment.getUserSharedPreferences().getInt("com.veltaren.android.sa.afterEffects.user.lecture_orientation", Configuration.ORIENTATION_PORTRAIT) == Configuration.ORIENTATION_LANDSCAPE
                && fragment.mLectureActionBarBg.getVisibility() == View.GONE) {
            fragment.showLandscapeLectureTitle();
        }
    }
}
