/*
 * Dims the whole video area with a translucent black layer and centres a large play button on it;
 * tapping the button resumes playback through onResumeVideo(true). Callers toggle the layer with
 * showPausedLayout and hidePausedLayout.
 */
package com.sec.android.ad.vast.view;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.sec.android.ad.util.AdLog;
import com.sec.android.ad.util.AdUtils;

public class VastPausedLayout extends RelativeLayout {
    private VastView.VideoListener listener;
    private int iconSizeDp = 100;

    public VastPausedLayout(Context context, final VastView.VideoListener listener) {
        super(context);
        this.listener = listener;
        setLayoutParams(new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
        setGravity(Gravity.CENTER);
        setBackgroundColor(Color.BLACK);
        // An alpha of 175 out of 255 makes the black layer roughly 69% opaque, so the paused frame
        // still shows through.
        getBackground().setAlpha(175);

        ImageView playButton = new ImageView(context);
        playButton.setImageDrawable(AdUtils.createSelectorDrawable(
                context,
                "image/vast/ms_big_play_01.png",
                "image/vast/ms_big_play_02.png"));
        playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onResumeVideo(true);
            }
        });

        // The button is a 100-unit square scaled to the screen; with scale 2 it is 200 by 200
        // pixels.
        float scale = AdUtils.getScreenScale(context);
        addView(playButton, new RelativeLayout.LayoutParams(
                (int) (iconSizeDp * scale), (int) (iconSizeDp * scale)));
    }

    public void showPausedLayout() {
        AdLog.debug(false, "[VastPausedLayout] showPausedLayout");
        setVisibility(VISIBLE);
    }

    public void hidePausedLayout() {
        AdLog.debug(false, "[VastPausedLayout] hidePausedLayout");
        setVisibility(GONE);
    }
}
