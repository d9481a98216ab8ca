// Stand-in for the ad SDK's missing class VideoLayoutCreator: builds the plain video control views
// with the ids WsVideoView looks up.
package com.bellemex.internal.views.avrpc;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class VideoLayoutCreator {

    private static final int PLAY_BUTTON = 2344651;
    private static final int CLOSE_BUTTON = 2344652;
    private static final int TIME_LABEL = 2344653;
    private static final int EXPAND_BUTTON = 2344655;
    private static final int BOTTOM_BAR = 2344656;
    private static final int PROGRESS_BAR = 2344657;
    private static final int TOP_BAR = 2344658;
    private static final int BOTTOM_MASTER = 2344659;
    private static final int CLOSABLE_COUNTDOWN = 24344652;
    private static final int PROVIDER_ICON = 234465347;
    private static final int PROVIDER_TEXT = 234465348;
    private static final int SPINNER = 234465349;

    public View createHeaderLayout(Context context) {
        RelativeLayout topBar = new RelativeLayout(context);
        topBar.setId(TOP_BAR);
        topBar.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP));
        LinearLayout row = new LinearLayout(context);
        row.addView(withId(new ImageView(context), PROVIDER_ICON));
        row.addView(withId(new TextView(context), PROVIDER_TEXT));
        row.addView(withId(new TextView(context), CLOSABLE_COUNTDOWN));
        row.addView(withId(new ImageView(context), CLOSE_BUTTON));
        topBar.addView(row);
        return topBar;
    }

    public View createFooterLayout(Context context) {
        LinearLayout master = new LinearLayout(context);
        master.setId(BOTTOM_MASTER);
        master.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        RelativeLayout bottomBar = new RelativeLayout(context);
        bottomBar.setId(BOTTOM_BAR);
        LinearLayout row = new LinearLayout(context);
        row.addView(withId(new TextView(context), TIME_LABEL));
        row.addView(withId(new CustomProgressBar(context), PROGRESS_BAR));
        row.addView(withId(new ImageView(context), EXPAND_BUTTON));
        bottomBar.addView(row);
        master.addView(bottomBar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        return master;
    }

    public View createPlayButton(Context context) {
        ImageView play = withId(new ImageView(context), PLAY_BUTTON);
        play.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        return play;
    }

    public View createBufferLoading(Context context) {
        ProgressBar spinner = withId(new ProgressBar(context), SPINNER);
        spinner.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        return spinner;
    }

    private static <T extends View> T withId(T view, int id) {
        view.setId(id);
        return view;
    }
}
