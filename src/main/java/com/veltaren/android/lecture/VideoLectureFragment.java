/*
 * Plays the content as a video URI in a VideoView with a MediaController anchored to it. The
 * controller is kept in a public field, and clicks go to the listener from createClickListener,
 * which subclasses can override.
 */
package com.veltaren.android.lecture;

import android.content.Context;
import android.net.Uri;
import android.view.View;
import android.widget.MediaController;
import android.widget.VideoView;

import unnamed.VideoLectureClickListener;

public class VideoLectureFragment extends LectureFragment {
    public MediaController controller;

    @Override
    protected View createContentView(Context context, String content) {
        VideoView videoView = new VideoView(context);
        controller = new MediaController(context);
        controller.setAnchorView(videoView);
        controller.setMediaPlayer(videoView);
        videoView.setMediaController(controller);
        videoView.setVideoURI(Uri.parse(content));
        videoView.setOnClickListener(createClickListener());
        return videoView;
    }

    View.OnClickListener createClickListener() {
        return new VideoLectureClickListener(this);
    }
}
