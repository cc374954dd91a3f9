/*
 * Shows a carousel ad as a set of images that rotate, each new one sliding in while the previous
 * one fades out. bindInfo resets state and starts one ImageLoadTask per image: position 0 for the
 * main creative, then 1 onward for each carousel URL. setImage stores each result in imageCache
 * under its position as a string. An AnimationHandler tick every 5000 ms calls showNextAd, which
 * picks the next cached image and passes it to the inner Slider. Pausing, detaching or hiding
 * stops the ticks; onStart, resume and a visible window restart them.
 */
package com.sec.android.ad.view;

import android.content.Context;
import android.graphics.Movie;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.sec.android.ad.info.AdInfo;
import com.sec.android.ad.listener.LoadCallback;
import com.sec.android.ad.util.AdLog;
import com.sec.android.ad.util.ImageLoadTask;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CarouselAdView extends BaseAdView implements
		LoadCallback<Integer, Drawable, Movie> {

	private Slider slider;
	private int slideWidth, slideHeight;
	private int imageCount = 0;
	private int refreshRate = 0;
	/**
	 * Key of the next image to try; after each showNextAd it is back below imageCount, wrapping to
	 * 0.
	 */
	private int currentIndex = 0;
	private AnimationHandler animationHandler;
	private Map<String, Drawable> imageCache;
	private int backgroundColor = 0xFFFFFF;

	public CarouselAdView(final Context context, final Handler handler,
			final int width, final int height, final int rootViewWidth,
			final int rootViewHeight, final int backgroundColor) {
		super(context, handler, width, height, rootViewWidth, rootViewHeight);

		this.slideWidth = width;
		this.slideHeight = height;
		this.backgroundColor = backgroundColor;

		initViews(context);
	}

	/**
	 * Only position 0, the main creative, decides between the loaded and failed messages. A failed
	 * carousel image is simply stored as null and skipped later. Before any bindInfo there is no
	 * cache, and every callback reports failure.
	 */
	private void onImageLoaded(final int position, final Drawable image) {
		if (imageCache == null) {
			sendLoadFailedMessage();
			return;
		}
		imageCache.put(Integer.toString(position), image);
		if (position == 0) {
			if (image != null) {
				sendLoadedMessage();
			} else {
				sendLoadFailedMessage();
				return;
			}

		}
	}

	private void initViews(final Context context) {
		slider = new Slider(context, this);
		animationHandler = new AnimationHandler();
	}

	private void updateRefreshRate() {
		// One full pass at 5000 ms per image, less 200: four images give 4 * 5 * 1000 - 200 =
		// 19800.
		refreshRate = imageCount * 5 * 1000 - 200;

		AdLog.info(false, "[AdCarousel] imgcnt: " + imageCount
				+ " carousel refreshRate: " + refreshRate);
	}

	/**
	 * Returns true only when an image reached the slider. Empty cache keys are skipped, with at
	 * most imageCount further tries, so if nothing is loaded the slider gets null and returns
	 * false.
	 */
	private boolean showNextAd() {
		boolean ret = false;
		Drawable image;

		AdLog.info(false, "[AdCarousel] showNextAd CURRENT: " + currentIndex);

		if (imageCache != null) {
			image = imageCache.get(Integer.toString(currentIndex++));
			// skip images that have not been loaded
			for (int i = 0; i < imageCount; i++) {
				if (!(image == null)) {
					break;
				}
				if (currentIndex + 1 > imageCount) {
					currentIndex = 0;
				} else {
					currentIndex++;
				}
				image = imageCache.get(Integer.toString(currentIndex++));
			}
			if (slider != null) {
				ret = slider.showNext(image);
			} else {
				ret = false;
			}

			// With imageCount 3, showing key 2 leaves currentIndex at 3, which wraps to 0 for the
			// next call.
			if (currentIndex + 1 > imageCount) {
				currentIndex = 0;
			}
		}

		return ret;

	}

	private void startAnimation() {
		if (animationHandler != null) {
			// Removing any pending tick first keeps at most one queued, so repeated start calls do
			// not speed up the rotation.
			if (animationHandler.hasMessages(1)) {
				animationHandler.removeMessages(1);
			}
			AdLog.info(false, "[AdCarousel] startAnimationHandler");
			animationHandler.sendEmptyMessageDelayed(1, 5 * 1000);
		}
	}

	private void stopAnimation() {
		if (animationHandler != null) {
			AdLog.info(false, "[AdCarousel] stopAnimationHandler");
			animationHandler.removeMessages(1);
		}
	}

	@Override
	public void onStart() {
		startAnimation();
	}

	/**
	 * Resets the indices and the cache, then starts every image load. Each load reports back
	 * through setImage with its position. The count comes from CarouselInfo, so it includes the
	 * main creative.
	 */
	@Override
	public void bindInfo(final AdInfo info) {
		imageCount = 0;
		currentIndex = 0;

		final AdInfo.CarouselInfo carouselInfo = info.getCarouselInfo();
		final List<String> carouselList = carouselInfo.getUrls();

		if (imageCache == null) {
			imageCache = new HashMap<String, Drawable>(carouselList.size() + 1);
		} else {
			imageCache.clear();
		}

		imageCount = carouselInfo.getImageCount();
		updateRefreshRate();

		final ImageLoadTask initialAsyncTask = new ImageLoadTask(0, this,
				false);
		initialAsyncTask.execute(info.getCreativeUrl());

		int position = 1;
		for (final String url : carouselList) {
			final ImageLoadTask asyncTask = new ImageLoadTask(position, this,
					false);
			asyncTask.execute(url);
			position++;
		}
	}

	/**
	 * Each tick shows the next image and schedules the following tick, so rotation continues until
	 * stopAnimation removes the pending message.
	 */
	private class AnimationHandler extends Handler {

		@Override
		public void handleMessage(final Message msg) {

			switch (msg.what) {
			case 1:
				showNextAd();
				startAnimation();
				break;
			}
			super.handleMessage(msg);
		}
	}

	@Override
	public void setImage(final Integer position, final Drawable image) {
		onImageLoaded(position.intValue(), image);
	}

	@Override
	public void resumeRotation() {
		startAnimation();
	}

	@Override
	public void pauseRotation() {
		stopAnimation();
	}

	@Override
	public void onPause() {
		stopAnimation();
	}

	/**
	 * Resetting the slider makes the next image a first show without slide or fade, and that image
	 * is shown at once instead of after the first tick.
	 */
	@Override
	public void onResume() {
		if (slider != null) {
			slider.reset();
		}
		showNextAd();
		startAnimation();
	}

	public int getRefreshRate() {
		return refreshRate;
	}

	@Override
	protected void onDetachedFromWindow() {
		stopAnimation();

		super.onDetachedFromWindow();
	}

	@Override
	protected void onWindowVisibilityChanged(final int visibility) {
		super.onWindowVisibilityChanged(visibility);

		if ((visibility == View.INVISIBLE) || (visibility == View.GONE)) {
			stopAnimation();
		} else {
			startAnimation();
		}

	}

	@Override
	public void setVisibility(final int visibility) {
		// Hiding stops the rotation here, but setting the view visible again does not restart it
		// in this method.
		if (View.INVISIBLE == visibility || View.GONE == visibility) {
			stopAnimation();
		}
		super.setVisibility(visibility);
	}

	/**
	 * Alternates two ImageViews. Each showNext swaps their roles and puts the new drawable in the
	 * back view, which slides in from one width to the right inside slideLayout. Meanwhile the
	 * front view, still holding the previous image, fades out inside fadeLayout.
	 */
	public class Slider {
		ImageView imageViewA, imageViewB;
		RelativeLayout container = null;
		RelativeLayout fadeLayout = null;
		RelativeLayout slideLayout = null;
		int visibleIndex = 1;

		private boolean firstShow = true;

		public Slider(final Context context,
				final RelativeLayout parentContainer) {
			imageViewA = new ImageView(context);
			imageViewB = new ImageView(context);
			imageViewA.setScaleType(ImageView.ScaleType.FIT_XY);
			imageViewB.setScaleType(ImageView.ScaleType.FIT_XY);

			container = parentContainer;

			fadeLayout = new RelativeLayout(context);
			fadeLayout.setLayoutParams(new RelativeLayout.LayoutParams(
					LayoutParams.MATCH_PARENT, height));
			fadeLayout.setGravity(Gravity.CENTER);
			fadeLayout.setBackgroundColor(backgroundColor);

			slideLayout = new RelativeLayout(context);
			slideLayout.setLayoutParams(new RelativeLayout.LayoutParams(
					LayoutParams.MATCH_PARENT, height));
			slideLayout.setGravity(Gravity.CENTER);
			slideLayout.setBackgroundColor(backgroundColor);
		}

		private ImageView getFrontImage() {
			return visibleIndex == 1 ? imageViewA : imageViewB;
		}

		private ImageView getBackImage() {
			return visibleIndex == 1 ? imageViewB : imageViewA;
		}

		private void swapImageViews() {
			if (visibleIndex == 1) {
				visibleIndex = 2;
			} else {
				visibleIndex = 1;
			}
		}

		private void slideIn() {
			final TranslateAnimation translateAnimation = new TranslateAnimation(
					TranslateAnimation.RELATIVE_TO_SELF, 1.0f,
					TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
					TranslateAnimation.RELATIVE_TO_PARENT, 0.0f,
					TranslateAnimation.RELATIVE_TO_PARENT, 0.0f);
			translateAnimation.setDuration(500);
			translateAnimation
					.setInterpolator(new AccelerateDecelerateInterpolator());
			slideLayout.startAnimation(translateAnimation);
		}

		private void fadeOut() {
			final Animation fadeOut = AnimationUtils.loadAnimation(
					getContext(), android.R.anim.fade_out);
			fadeOut.setDuration(600);
			fadeLayout.startAnimation(fadeOut);
		}

		/**
		 * Returns to the first-show state by clearing both drawables and animations and emptying
		 * both layouts. The outer container is emptied on the next first show.
		 */
		public void reset() {
			visibleIndex = 1;
			firstShow = true;
			imageViewA.setAnimation(null);
			imageViewB.setAnimation(null);
			imageViewA.setImageDrawable(null);
			imageViewB.setImageDrawable(null);
			fadeLayout.setAnimation(null);
			fadeLayout.removeAllViews();
			slideLayout.setAnimation(null);
			slideLayout.removeAllViews();
		}

		/**
		 * A null image changes nothing and returns false. The first show places the image without
		 * animation. Later shows rebuild the container with fadeLayout at index 0 and slideLayout
		 * at index 1, so the sliding image draws above the fading one. Both layouts are emptied
		 * first because a view can have only one parent.
		 */
		protected boolean showNext(final Drawable image) {
			boolean ret = false;

			if (image != null) {
				AdLog.info(false, "[AdCarousel] setNextImageView");
				swapImageViews();
				getBackImage().setImageDrawable(image);
				if (firstShow) {
					if (container.getChildCount() > 0) {
						container.removeAllViews();
					}

					if (slideLayout.getChildCount() > 0) {
						slideLayout.removeAllViews();
					}
					// showFirstImage
					final LayoutParams lp = new LayoutParams(slideWidth,
							slideHeight);
					slideLayout.addView(getBackImage(), lp);
					container.addView(slideLayout, new LayoutParams(
							LayoutParams.MATCH_PARENT, slideHeight));

					firstShow = false;
				} else {
					// fade out the current image
					fadeLayout.removeAllViews();
					slideLayout.removeAllViews();
					container.removeAllViews();
					fadeLayout.addView(getFrontImage(), new LayoutParams(
							slideWidth, slideHeight));
					container.addView(fadeLayout, 0, new LayoutParams(
							LayoutParams.MATCH_PARENT, slideHeight));

					// slide-in
					slideLayout.addView(getBackImage(), new LayoutParams(
							slideWidth, slideHeight));
					container.addView(slideLayout, 1, new LayoutParams(
							LayoutParams.MATCH_PARENT, slideHeight));

					slideIn();
					fadeOut();
				}
				ret = true;
			}
			return ret;
		}
	}
}
