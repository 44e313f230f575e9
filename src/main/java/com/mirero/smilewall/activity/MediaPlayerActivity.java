/*
 * Plays the video whose path arrives in the VIDEO_URL intent extra, full screen and in landscape,
 * with a MediaController, a loading dialog until the player is prepared, and a finish when
 * playback completes. initData starts playback, sets the window brightness to full and shows a
 * seek bar bound to the system brightness. The seek bar's listener writes each drag into the
 * system setting and copies it into this window. onPause stores the playback offset and onResume
 * seeks back to it.
 */
package com.mirero.smilewall.activity;

import android.content.pm.ActivityInfo;
import android.media.MediaPlayer;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.MediaController;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.VideoView;

import com.mirero.smilewall.BaseActivity;
import com.mirero.smilewall.R;

public class MediaPlayerActivity extends BaseActivity {

	/**
	 * Intent extra key read in initData; when it is absent, no path, controller, listeners or
	 * brightness bar are set up.
	 */
	public static final String VIDEO_URL = "video_url";

	private RelativeLayout title_bar;
	private ImageButton ibtn_back;

	private String url;

	private VideoView mVideoView;
	/**
	 * Playback offset in milliseconds, taken from getCurrentPosition in onPause and passed to
	 * seekTo in onResume; it stays 0 until the first pause.
	 */
	private int position = 0;
	private Boolean isShow = false;

	/**
	 * seekBar 拖动的监听器
	 * <p>
	 * 一共三个方法 : <br>
	 * 　　FromUser 控制seekBar 为true 说明拖动操作是用户发出的，不是程序原因 <br>
	 * 　　StartTracking 开始触屏时候的事件 <br>
	 * 　　StopTracking 停止触屏的时候 <br>
	 */
	private SeekBar.OnSeekBarChangeListener seekListener = new SeekBar.OnSeekBarChangeListener() {

		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {

		}

		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {

		}

		/**
		 * fromUser 区分与user 还是系统触发
		 */
		@Override
		public void onProgressChanged(SeekBar seekBar, int progress,
				boolean fromUser) {
			// Only drags by the user change brightness, so programmatic setProgress calls never
			// write back into the system setting.
			if (fromUser) {
				Integer value = seekBar.getProgress();
				System.out.println(value);
				// Writes the raw progress into the system setting, so the bar's values must stay
				// within the 0 to 255 range that the setting uses.
				android.provider.Settings.System.putInt(getContentResolver(),
						android.provider.Settings.System.SCREEN_BRIGHTNESS,
						value);// 需要确认系统亮度修改权限

				// The value is read back with a default of -1, so an unreadable setting fails the
				// range check and leaves the window brightness as it was; for example, 128 gives
				// 128 / 255f ≈ 0.502.
				Integer bh = android.provider.Settings.System.getInt(
						getContentResolver(),
						android.provider.Settings.System.SCREEN_BRIGHTNESS, -1);
				WindowManager.LayoutParams lp = getWindow().getAttributes();
				if (bh >= 0 && bh <= 255) {
					// 窗口亮度取值范围为 0~1
					lp.screenBrightness = bh / 255f;
				}
				// The edited attributes only take effect once they are set back on the window.
				getWindow().setAttributes(lp);
			}
		}
	};

	/**
	 * Applies the maximum of 255 to this window alone as 255 / 255f = 1.0; the system brightness
	 * is left as it is.
	 */
	private void upLight() {
		Integer value = 255;
		System.out.println(value);

		WindowManager.LayoutParams lp = getWindow().getAttributes();
		if (value >= 0 && value <= 255) {
			// 窗口亮度取值范围为 0~1
			lp.screenBrightness = value / 255f;
		}
		getWindow().setAttributes(lp);
	}

	private void updateToggles() {
		// Shows the bar at the current system brightness, or at 255 when the setting is missing.
		// The listener is attached after setProgress, so this initial value causes no callback.
		SeekBar seekBar = (SeekBar) findViewById(R.id.MySeekBar);
		seekBar.setVisibility(View.VISIBLE);
		seekBar.setProgress(android.provider.Settings.System.getInt(
				getContentResolver(),
				android.provider.Settings.System.SCREEN_BRIGHTNESS, 255));
		seekBar.setOnSeekBarChangeListener(seekListener);
	}

	@Override
	protected int getLayoutId() {
		// The window is made full screen each time the layout id is requested.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		return R.layout.activity_mediaplayer;
	}

	@Override
	protected void initView() {
		title_bar = (RelativeLayout) findViewById(R.id.title_bar);
		mVideoView = (VideoView) findViewById(R.id.videoview);
		ibtn_back = (ImageButton) findViewById(R.id.ibtn_back);
	}

	@Override
	protected void setListener() {
		title_bar.setOnClickListener(this);
		ibtn_back.setOnClickListener(this);
	}

	@Override
	protected void onClick(int vId) {
		super.onClick(vId);
		switch (vId) {
		case R.id.ibtn_back:
			finish();
			break;
		}
	}

	@Override
	protected void initData() {
		MediaController controller = new MediaController(this);

		// A null extra leaves the view with no video path, so nothing below runs.
		url = getIntent().getStringExtra(VIDEO_URL);

		if (url != null) {
			mVideoView.setVideoPath(url);

			mVideoView.setMediaController(controller);
			// Playback is requested before preparation finishes; the loading dialog covers the gap
			// until onPrepared dismisses it.
			mVideoView.start();
			showLoadingDialog();
			mVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

				@Override
				public void onPrepared(MediaPlayer mp) {
					dismissLoadingDialog();
				}
			});
			mVideoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

				@Override
				public void onCompletion(MediaPlayer mp) {
					// The activity closes as soon as the video ends.
					finish();
				}
			});
			// The window is forced to full brightness, while the bar below shows the system value,
			// so the two can disagree until the user drags.
			upLight();
			updateToggles();
		}
	}

	/**
	 * 重写onResume方法，保证该activity一直显示在横屏状态
	 */
	@Override
	protected void onResume() {
		super.onResume();
		// Landscape is re-requested on every resume, so the screen cannot stay in portrait.
		if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		}
		// When the view is not playing, playback resumes from the offset saved in onPause, or from
		// 0 the first time.
		if (!mVideoView.isPlaying()) {
			mVideoView.seekTo(position);
			mVideoView.start();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		position = mVideoView.getCurrentPosition();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first back press, with a repeat count of 0, finishes the activity. Other keys
		// return false without going through the superclass.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
			finish();
			return true;
		}
		return false;
	}
}
