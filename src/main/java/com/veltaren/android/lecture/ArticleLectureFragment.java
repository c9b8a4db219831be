/*
 * Shows the lecture content as an HTML string in a WebView, with an ArticleLectureTouchListener
 * attached and given this fragment.
 */
package com.veltaren.android.lecture;

import android.content.Context;
import android.view.View;
import android.webkit.WebView;

import unnamed.ArticleLectureTouchListener;

public class ArticleLectureFragment extends LectureFragment {
    @Override
    protected View createContentView(Context context, String content) {
        WebView webView = new WebView(context);
        webView.loadData(content, "text/html", "UTF-8");
        webView.setOnTouchListener(new ArticleLectureTouchListener(this));
        return webView;
    }
}
