/*
 * Base lecture screen. onCreateView builds a vertical layout with a title bar, taken from the
 * title argument, above the view a subclass makes from the content argument. mLectureActionBarBg
 * keeps that bar so showLandscapeLectureTitle can reveal it later.
 */
package com.veltaren.android.lecture;

import android.app.Fragment;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

/** A lecture under a bar with its title, hidden in landscape until a tap. */
public abstract class LectureFragment extends Fragment {
    public View mLectureActionBarBg;

    public SharedPreferences getUserSharedPreferences() {
        // Opens the same UserInfo file that UdemyApplication and LectureActivity use; the fragment
        // must be attached to an activity.
        return getActivity().getSharedPreferences("UserInfo", Context.MODE_PRIVATE);
    }

    public void showLandscapeLectureTitle() {
        // Works only after onCreateView has set the field.
        mLectureActionBarBg.setVisibility(View.VISIBLE);
    }

    protected abstract View createContentView(Context context, String content);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Context context = getActivity();
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        TextView title = new TextView(context);
        title.setText(getArguments().getString("title"));
        title.setTextColor(Color.WHITE);
        title.setBackgroundColor(Color.DKGRAY);
        title.setPadding(32, 24, 32, 24);
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            title.setVisibility(View.GONE);
        }
        mLectureActionBarBg = title;
        root.addView(title);
        root.addView(createContentView(context, getArguments().getString("content")),
                new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        return root;
    }
}
