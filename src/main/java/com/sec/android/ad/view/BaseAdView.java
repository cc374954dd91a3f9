/*
 * Provides a base layout for ad views that does nothing with ad data itself; it sizes itself at
 * construction and posts messages to an optional Handler. One constructor applies a fixed
 * width-by-height size. The other keeps the root view size and fills the parent's width at that
 * height. The rotation, lifecycle and bindInfo hooks are empty for subclasses to override, and the
 * send helpers let subclasses post load and resize messages.
 */
package com.sec.android.ad.view;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.RelativeLayout;

import com.sec.android.ad.AdException;
import com.sec.android.ad.info.AdInfo;
import com.sec.android.ad.listener.AdViewListener;

public class BaseAdView extends RelativeLayout implements AdViewListener {

	protected int width, height;
	protected Handler handler;

	public BaseAdView(final Context context, final Handler handler,
			final int width, final int height) {
		super(context);

		this.width = width;
		this.height = height;
		this.handler = handler;
		applyFixedLayout();
	}

	public BaseAdView(final Context context, final Handler handler,
			final int width, final int height, final int rootViewWidth,
			final int rootViewHeight) {
		super(context);

		// The ad's own width and height are not stored here; applyFullWidthLayout uses only the
		// root view's height.
		this.width = rootViewWidth;
		this.height = rootViewHeight;
		this.handler = handler;
		applyFullWidthLayout();
	}

	@Override
	public void resumeRotation() {

	}

	@Override
	public void pauseRotation() {

	}

	public void applyFixedLayout() {
		setLayoutParams(new RelativeLayout.LayoutParams(width, height));
	}

	public void bindInfo(final AdInfo info) {
	}

	public void applyFullWidthLayout() {
		setLayoutParams(new RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, height));
	}

	public void onPause() {

	}

	public void onResume() {

	}

	@Override
	public void onStart() {

	}

	/**
	 * Each send helper does nothing when no handler was given.
	 */
	protected void sendLoadedMessage() {
		if (handler != null) {
			final Message msg = Message.obtain();
			msg.what = 7;
			handler.sendMessage(msg);
		}
	}

	protected void sendLoadFailedMessage() {
		if (handler != null) {
			final Message msg = Message.obtain();
			msg.what = 9;
			msg.obj = new AdException(null, "fail to load adImage");
			handler.sendMessage(msg);
		}
	}

	protected void sendResizeMessage(final boolean useCustomClose,
			final int width, final int height) {
		if (handler != null) {
			// Only when both sizes are negative and useCustomClose is false does a bare message 10
			// go out; any other case attaches a Bundle, so (false, -1, 50) still sends one.
			if (useCustomClose == false && width < 0 && height < 0) {
				handler.sendEmptyMessage(10);
			} else {
				final Message msg = handler
						.obtainMessage(10);
				final Bundle bundle = new Bundle();
				bundle.putBoolean("useCustomClose", useCustomClose);
				bundle.putInt("width", width);
				bundle.putInt("height", height);
				msg.setData(bundle);
				handler.sendMessage(msg);
			}

		}
	}
}
