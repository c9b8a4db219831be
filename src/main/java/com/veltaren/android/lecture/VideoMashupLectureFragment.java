/*
 * Video lecture screen that differs from its base only in handing its clicks to a
 * VideoMashupClickListener bound to itself.
 */
package com.veltaren.android.lecture;

import android.view.View;

import unnamed.VideoMashupClickListener;

public class VideoMashupLectureFragment extends VideoLectureFragment {
    @Override
    View.OnClickListener createClickListener() {
        return new VideoMashupClickListener(this);
    }
}
