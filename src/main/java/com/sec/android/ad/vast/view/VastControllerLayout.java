/*
 * Builds the on-video player controls: a top bar with the ad title and a close button, and a
 * bottom bar with a seek bar, rewind, play/pause and fast-forward buttons, a time label and a
 * volume icon. Both bars start hidden and are toggled with showControls and hideControls. Most
 * input is not acted on here but posted as numbered messages to videoLayoutHandler. The close and
 * play buttons call the VideoListener directly instead. Every size is a unit count multiplied by
 * scale, which the constructor sets before any view is built.
 */
package com.sec.android.ad.vast.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.sec.android.ad.player.PlaybackController;
import com.sec.android.ad.util.AdUtils;
import com.sec.android.ad.util.TextSizeUtils;

import java.io.IOException;

public class VastControllerLayout extends VastControllerBase {
    private final PlaybackController playbackController;
    private VastView.VideoListener videoListener;

    /**
     * Slide animations built by initAnimations. The bounce pair settle into place from a tenth of
     * the parent's height away, and the hide pair slide a full parent height out of view.
     */
    private TranslateAnimation bounceUpAnimation;
    private TranslateAnimation bounceDownAnimation;
    private TranslateAnimation hideUpAnimation;
    private TranslateAnimation hideDownAnimation;

    /**
     * Height of the top bar and side of the close button, in units multiplied by scale; with scale
     * 2 the bar is 64 pixels high.
     */
    private final int defaultSize = 32;
    private LinearLayout topLayout;
    private LinearLayout bottomLayout;
    private ImageView playButton;
    private SeekBar seekBar;

    public VastControllerLayout(Context context, VastView.VideoListener videoListener, PlaybackController playbackController, String title) {
        super(context);

        // scale must be set before setupViews, because every pixel size computed while building
        // the bars multiplies by it.
        scale = AdUtils.getScreenScale(context);

        this.videoListener = videoListener;
        this.playbackController = playbackController;

        // The animations are built before the views, and setupViews needs both the listener and
        // the controller to be set.
        initAnimations();
        setupViews(title);
    }

    private void buildBottomLayout(Context context) throws IOException {
        // The bottom bar stacks a seek row over a button row. The seek row gets whatever height
        // the button row leaves: seekHeight = bottomHeight - controlHeight.
        int bottomHeight = (int) (bottomLayoutSize * scale);
        int controlHeight = (int) (controlLayoutSize * scale);
        int seekHeight = bottomHeight - controlHeight;

        RelativeLayout.LayoutParams layoutParam = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.FILL_PARENT, bottomHeight);
        layoutParam.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

        bottomLayout = new LinearLayout(getContext());
        bottomLayout.setLayoutParams(layoutParam);
        bottomLayout.setGravity(Gravity.BOTTOM);
        bottomLayout.setOrientation(LinearLayout.VERTICAL);
        // An asset that fails to open throws IOException out of this method, and setupViews then
        // skips the rest of the build.
        bottomLayout.setBackgroundDrawable(Drawable.createFromStream(
                context.getAssets().open("image/vast/content_bottom_controller_bg.png"), null));
        bottomLayout.setPadding(5, 0, 5, 0);

        ImageView rewindView = new ImageView(context);
        playButton = new ImageView(context);
        ImageView forwardView = new ImageView(context);
        volumeIcon = new ImageView(context);

        rewindView.setImageDrawable(AdUtils.createSelectorDrawable(
                context,
                "image/vast/video_player_control_rew_n.png",
                "image/vast/video_player_control_rew_p.png"));

        playButton.setImageDrawable(AdUtils.createSelectorDrawable(
                context,
                "image/vast/video_player_control_play_n.png",
                "image/vast/video_player_control_play_p.png"));

        forwardView.setImageDrawable(AdUtils.createSelectorDrawable(
                context,
                "image/vast/video_player_control_ff_n.png",
                "image/vast/video_player_control_ff_p.png"));

        volumeIcon.setImageDrawable(Drawable.createFromStream(
                context.getAssets().open("image/vast/video_player_control_vol_icon.png"), null));

        // The three transport buttons are 38 by 33 units each; with scale 2 that is 76 by 66
        // pixels.
        LinearLayout.LayoutParams rewindParam = new LinearLayout.LayoutParams((int) (38 * scale), (int) (33 * scale));
        rewindView.setLayoutParams(rewindParam);

        LinearLayout.LayoutParams playParam = new LinearLayout.LayoutParams((int) (38 * scale), (int) (33 * scale));
        playButton.setLayoutParams(playParam);

        LinearLayout.LayoutParams forwardParam = new LinearLayout.LayoutParams((int) (38 * scale), (int) (33 * scale));
        forwardView.setLayoutParams(forwardParam);

        // The volume icon is a 29-unit square, matching the width of soundLayout below.
        LinearLayout.LayoutParams soundParam = new LinearLayout.LayoutParams((int) (29 * scale), (int) (29 * scale));
        volumeIcon.setLayoutParams(soundParam);

        LinearLayout seekBarLayout = new LinearLayout(context);
        seekBarLayout.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, seekHeight));

        seekBarLayout.setGravity(Gravity.CENTER);
        seekBarLayout.setPadding(0, 0, 0, 0);

        RelativeLayout.LayoutParams seekBarParam = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.FILL_PARENT, seekHeight);
        seekBarParam.addRule(RelativeLayout.CENTER_IN_PARENT);
        seekBar = new SeekBar(context);
        seekBar.setLayoutParams(seekBarParam);
        seekBar.setProgress(0);
        seekBar.setSecondaryProgress(0);
        seekBar.setPadding((int) (15 * scale), 0, (int) (15 * scale), 0);
        // The thumb asset is rescaled to a square one pixel larger than the seek row, so a
        // 20-pixel row gives a 21 by 21 thumb. This ties the thumb to the screen scale rather than
        // to the asset's own size. The cast assumes the asset decodes to a BitmapDrawable.
        Drawable d = Drawable.createFromStream(context.getAssets().open("image/vast/ms_sound_handle.png"), null);
        Bitmap bitmap = ((BitmapDrawable) d).getBitmap();
        Drawable dr = new BitmapDrawable(getResources(),
                Bitmap.createScaledBitmap(
                        bitmap, seekHeight + 1, seekHeight + 1, true));

        seekBar.setThumb(dr);
        seekBar.setProgressDrawable(createProgressDrawable(1));

        seekBarLayout.addView(seekBar);

        RelativeLayout.LayoutParams buttonLayoutParam = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.FILL_PARENT, controlHeight);
        buttonLayoutParam.addRule(RelativeLayout.CENTER_IN_PARENT);

        LinearLayout controllerLayout = new LinearLayout(context);
        controllerLayout.setGravity(Gravity.CENTER);
        controllerLayout.setLayoutParams(buttonLayoutParam);
        controllerLayout.setOrientation(LinearLayout.HORIZONTAL);
        controllerLayout.setPadding(7, 0, 0, 0);

        volumeIcon.setPadding(8, 0, 8, 0);

        LinearLayout volumeLayout = new LinearLayout(context);
        volumeLayout.setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
        // This reuses the same LayoutParams object as controllerLayout, so any later edit to it
        // resizes both layouts.
        volumeLayout.setLayoutParams(buttonLayoutParam);
        volumeLayout.setOrientation(LinearLayout.HORIZONTAL);

        // The time label is created only if none exists yet. It shows zeroed times until other
        // code updates it.
        if (timeText == null) {
            timeText = new TextView(context);
            timeText.setGravity(Gravity.CENTER);
            timeText.setTextColor(Color.WHITE);
            timeText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, TextSizeUtils.getTextSize(context));
            timeText.setPadding(0, 0, 15, 0);
            timeText.setText("00:00 ~ 00:00");
        }

        FrameLayout.LayoutParams timerParam =
                new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, controlHeight);
        timeText.setLayoutParams(timerParam);

        LinearLayout soundLayout = new LinearLayout(context);
        soundLayout.setLayoutParams(new RelativeLayout.LayoutParams((int) (29 * scale), controlHeight));
        soundLayout.setGravity(Gravity.CENTER);
        soundLayout.addView(volumeIcon);

        volumeLayout.addView(timeText);
        volumeLayout.addView(soundLayout);

        controllerLayout.addView(rewindView);
        controllerLayout.addView(playButton);
        controllerLayout.addView(forwardView);
        controllerLayout.addView(volumeLayout);

        // The seek row is added first so that it sits above the button row in this vertical
        // layout.
        bottomLayout.addView(seekBarLayout);
        bottomLayout.addView(controllerLayout);

        volumeIcon.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Only the press acts: it posts 101 and then toggles the volume popup, closing it
                // if it is shown and opening it otherwise.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    videoLayoutHandler.sendEmptyMessage(101);
                    if (isVolumePopupShown()) {
                        hideVolumePopup();
                    } else {
                        showVolumePopup();
                    }
                }
                // Returning false leaves the touch unconsumed.
                return false;
            }
        });

        // fast forward
        forwardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Fast forward and rewind are not handled in this class; they only post 106 and
                // 107 to videoLayoutHandler.
                videoLayoutHandler.sendEmptyMessage(106);
            }
        });

        // rewind
        rewindView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                videoLayoutHandler.sendEmptyMessage(107);
            }
        });

        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only drags by the user are forwarded. Progress set in code, for example through
                // getBottomProgressbar, does not echo back as a seek message.
                if (fromUser) {
                    Message msg = Message.obtain();
                    msg.what = 103;
                    // The progress goes out unchanged on the seek bar's own scale, which is 0 to
                    // 100 unless a holder of the bar changes its max.
                    msg.arg1 = progress;
                    videoLayoutHandler.sendMessage(msg);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
    }

    private void buildTopLayout(Context context, String title) throws IOException {
        // The top bar is defaultSize units high and pinned to the parent's top.
        RelativeLayout.LayoutParams topParam = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.FILL_PARENT, (int) (defaultSize * scale));
        topParam.addRule(RelativeLayout.ALIGN_PARENT_TOP);

        topLayout = new LinearLayout(getContext());
        topLayout.setLayoutParams(topParam);
        topLayout.setGravity(Gravity.CENTER_VERTICAL);
        topLayout.setBackgroundDrawable(Drawable.createFromStream(context.getAssets().open("image/vast/top_bg.png"), null));
        topLayout.setOrientation(LinearLayout.HORIZONTAL);
        topLayout.setPadding(5, 0, 5, 0);

        ImageView exitView = new ImageView(context);
        exitView.setImageDrawable(AdUtils.createSelectorDrawable(
                context,
                "image/vast/ms_close_01.png",
                "image/vast/ms_close_02.png"));

        RelativeLayout textLayout = new RelativeLayout(context);
        textLayout.setGravity(Gravity.LEFT);
        // The text area takes weight 1 and so gets all the width the fixed-width close area
        // leaves. A long title is therefore cut off instead of pushing the close button off the
        // bar.
        textLayout.setLayoutParams(new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.FILL_PARENT, 1.0f));

        RelativeLayout.LayoutParams titleParam = new RelativeLayout.LayoutParams
                (ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.FILL_PARENT);
        titleParam.addRule(RelativeLayout.CENTER_VERTICAL);

        TextView titleView = new TextView(context);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, TextSizeUtils.getTextSize(context));
        titleView.setTextColor(Color.WHITE);
        titleView.setText(title);
        titleView.setSingleLine();
        titleView.setGravity(Gravity.CENTER);
        titleView.setLayoutParams(titleParam);
        // A single line with horizontal scrolling and end ellipsizing shows an over-long title as
        // its start followed by an ellipsis.
        titleView.setHorizontallyScrolling(true);
        titleView.setEllipsize(TextUtils.TruncateAt.END);
        textLayout.addView(titleView);

        LinearLayout exitLayout = new LinearLayout(context);
        exitLayout.setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
        exitLayout.setLayoutParams(new LinearLayout.LayoutParams(
                (int) (defaultSize * scale), ViewGroup.LayoutParams.FILL_PARENT, 0.0f));

        RelativeLayout.LayoutParams exitParam = new RelativeLayout.LayoutParams(
                (int) (defaultSize * scale), (int) (defaultSize * scale));
        exitParam.addRule(RelativeLayout.CENTER_VERTICAL);
        exitView.setLayoutParams(exitParam);
        exitLayout.addView(exitView);
        topLayout.addView(textLayout);
        topLayout.addView(exitLayout);

        exitView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing skips the ad straight through the listener, without going through
                // videoLayoutHandler.
                videoListener.onSkip();
            }
        });
    }

    /**
     * Swaps an ImageView's image for an asset. If the asset cannot be opened, the view keeps its
     * previous image.
     */
    private void setImageFromAsset(ImageView imageView, String path) {
        try {
            Drawable d = Drawable.createFromStream(
                    getContext().getAssets().open(path), null);
            imageView.setImageDrawable(d);
        } catch (IOException e) {
        }
    }

    private void setupViews(String title) {
        // The three build steps run in order. An IOException in one of them skips the steps after
        // it.
        try {
            Context context = getContext();
            buildTopLayout(context, title);
            buildBottomLayout(context);
            createVolumePopup();
        } catch (IOException e) {
        }

        // Children are drawn in the order added, so the volume popup, added last, draws over both
        // bars.
        addView(topLayout);
        addView(bottomLayout);
        addView(volumePopup);

        // Both bars stay hidden until showControls is called.
        topLayout.setVisibility(View.GONE);
        bottomLayout.setVisibility(View.GONE);

        // Touches on either bar are consumed so they do not fall through to views beneath, and
        // each one posts 101.
        topLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                videoLayoutHandler.sendEmptyMessage(101);
                return true;
            }
        });

        bottomLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                videoLayoutHandler.sendEmptyMessage(101);
                return true;
            }
        });

        playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The choice follows the controller's current state. While playing, this pauses
                // and shows the play image. Otherwise it shows the pause image and resumes through
                // onResumeVideo(true). These images come from the ms_ assets, not from the
                // selector pairs used by showPlayIcon and showPauseIcon.
                if (playbackController.isPlaying()) {
                    setImageFromAsset(playButton, "image/vast/ms_play_01.png");
                    videoListener.onPause();
                } else {
                    setImageFromAsset(playButton, "image/vast/ms_pause_01.png");
                    videoListener.onResumeVideo(true);
                }
                videoLayoutHandler.sendEmptyMessage(101);
            }
        });
    }

    private void initAnimations() {
        // Starts a tenth of the parent's height above its place and eases down into it over 500
        // ms.
        bounceUpAnimation = new TranslateAnimation(
                TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
                TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
                TranslateAnimation.RELATIVE_TO_PARENT, -0.1f,
                TranslateAnimation.RELATIVE_TO_PARENT, 0.0f);
        bounceUpAnimation.setInterpolator(new DecelerateInterpolator());
        bounceUpAnimation.setDuration(500);

        // The mirror of bounceUp: it starts a tenth of the parent's height below and rises into
        // place.
        bounceDownAnimation = new TranslateAnimation(
                TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
                TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
                TranslateAnimation.RELATIVE_TO_PARENT, 0.1f,
                TranslateAnimation.RELATIVE_TO_PARENT, 0.0f);
        bounceDownAnimation.setInterpolator(new DecelerateInterpolator());
        bounceDownAnimation.setDuration(500);

        // Slides the view from its place up by a full parent height over 1000 ms, speeding up as
        // it goes.
        hideUpAnimation = new TranslateAnimation(
                TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
                TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
                TranslateAnimation.RELATIVE_TO_PARENT, 0.0f,
                TranslateAnimation.RELATIVE_TO_PARENT, -1.0f);
        hideUpAnimation.setInterpolator(new AccelerateInterpolator());
        hideUpAnimation.setDuration(1000);

        // The mirror of hideUp: it slides down by a full parent height.
        hideDownAnimation = new TranslateAnimation(
                TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
                TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
                TranslateAnimation.RELATIVE_TO_PARENT, 0.0f,
                TranslateAnimation.RELATIVE_TO_PARENT, 1.0f);
        hideDownAnimation.setInterpolator(new AccelerateInterpolator());
        hideDownAnimation.setDuration(1000);
    }

    /**
     * Lets outside code set the play button's image to match the playback state, using the same
     * selector pair the button starts with.
     */
    public void showPlayIcon() {
        setButtonDrawable(playButton,
                AdUtils.createSelectorDrawable(
                        getContext(),
                        "image/vast/video_player_control_play_n.png",
                        "image/vast/video_player_control_play_p.png"));
    }

    public void showPauseIcon() {
        setButtonDrawable(playButton,
                AdUtils.createSelectorDrawable(
                        getContext(),
                        "image/vast/video_player_control_pause_n.png",
                        "image/vast/video_player_control_pause_p.png"));
    }

    public void showControls() {
        topLayout.setVisibility(View.VISIBLE);
        bottomLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Also hides the volume popup, so it does not stay on screen after the bars are gone.
     */
    public void hideControls() {
        topLayout.setVisibility(View.GONE);
        hideVolumePopup();
        bottomLayout.setVisibility(View.GONE);
    }

    /**
     * Recomputes the same height buildBottomLayout gave the bottom bar, so callers can place
     * content above the bar without measuring it.
     */
    public int getBottomLayoutHeight() {
        return (int) (bottomLayoutSize * scale);
    }

    /**
     * Hands out the seek bar as a plain ProgressBar, so callers can update its progress.
     */
    public ProgressBar getBottomProgressbar() {
        return seekBar;
    }

    /**
     * The listeners read videoLayoutHandler each time an event fires, so it only needs to be set
     * before the user first touches a control.
     */
    public void setVideoLayoutHandler(Handler handler) {
        videoLayoutHandler = handler;
    }
}
