/*
 * Runs a shake screen that fetches user entries into a local key-value cache and, on each detected
 * shake, shows the next cached entry as a card. The shake listener stops itself on every shake and
 * is restarted only while the screen is resumed, so one shake is handled once. A shake with cached
 * data plays the start sound, then a worker thread waits one second, plays the result sound and
 * posts to the handler, which fills the card. When the last entry has been shown, the cache is
 * cleared and fetched again. Tapping the card opens SinglePicActivity; in mode 1, that screen's OK
 * result is passed back and this screen finishes.
 */
package com.mirero.smilewall.activity.smilewall;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.mirero.smilewall.BaseActivity;
import com.mirero.smilewall.R;
import com.mirero.smilewall.bean.entity.ShakeResponse;
import com.mirero.smilewall.bean.entity.UserInfoCommonEntity;
import com.mirero.smilewall.net.AbsRequestListener;
import com.mirero.smilewall.net.RequestApi;
import com.mirero.smilewall.net.WandaRequest;
import com.mirero.smilewall.util.KVUtil;
import com.mirero.smilewall.util.ShakeListener;

import java.util.ArrayList;

import com.android.volley.VolleyError;

public class ShakeActivity extends BaseActivity {
	/**
	 * Read from the key-value cache on each shake; null means nothing is cached yet.
	 */
	ArrayList<UserInfoCommonEntity> cacheResults;
	/**
	 * Set from the "extra_smile_mode" extra, with a default of 2; only the value 1 changes how a
	 * tapped card is opened.
	 */
	private int mode;
	private ImageLoader imageLoader = ImageLoader.getInstance();
	private ShakeListener mShakeListener = null;
	private DisplayImageOptions options;
	private TextView mTvShaking;
	private RelativeLayout mResultItem;
	/**
	 * Entry currently on the card; the click listener reads this field when tapped, so it opens
	 * whatever was shown last.
	 */
	private UserInfoCommonEntity userInfoCommonEntity;
	/**
	 * Set in preShake and cleared in afterShake; while it is set, a shake only restarts detection
	 * and neither reads the cache nor sends a request.
	 */
	private boolean mIsRequesting = false;
	private volatile boolean mIsResumed = false; // 界面在前台时才重新开始摇动检测
	private int resultIndex = 1; // 缓存数据的数组下标索引，从1开始

	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			mResultItem.setVisibility(View.VISIBLE);
			ImageView headImg = (ImageView) mResultItem
					.findViewById(R.id.id_img_head);
			TextView name = (TextView) mResultItem
					.findViewById(R.id.id_name);
			TextView departName = (TextView) mResultItem
					.findViewById(R.id.id_depart_name);
			TextView likeNum = (TextView) mResultItem
					.findViewById(R.id.id_txt_like);
			
			// Index 0 is never shown: with a list of 4, shakes show entries 1, 2 and 3. A single
			// entry is shown on every shake.
			if (cacheResults.size() >= 2
					&& resultIndex < cacheResults.size()) {
				userInfoCommonEntity = cacheResults.get(resultIndex);
				// After the last entry, the cache is cleared, a new fetch starts and the index
				// goes back to 1; cacheResults still holds the old list until the next shake reads
				// the cache.
				if (resultIndex < cacheResults.size() - 1) {
					resultIndex += 1;
				} else {
					KVUtil.getInstance(activity).clearShakeResults();
					getShakeReq();
					resultIndex = 1;
				}
			} else if (cacheResults.size() == 1) {
				userInfoCommonEntity = cacheResults.get(0);
			}
			imageLoader.displayImage(userInfoCommonEntity.img, headImg,
					options);
			name.setText(userInfoCommonEntity.realname);
			departName.setText(userInfoCommonEntity.unit);
			likeNum.setText(userInfoCommonEntity.num);

			// Replaced on each message, so one listener is active and it always opens the current
			// entry.
			mResultItem.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(ShakeActivity.this,
							SinglePicActivity.class);
					intent.putExtra("user", userInfoCommonEntity);
					// Mode 1 waits for a result under request code 153, which onActivityResult
					// hands on to this screen's caller.
					if (mode == 1) {
						intent.putExtra("extra_smile_mode", 1);
						activity.startActivityForResult(intent, 153);
					} else {
						startActivity(intent);
					}
				}
			});

			mResultItem.startAnimation(AnimationUtils.loadAnimation(
					getApplicationContext(), R.anim.anim_shake_result_in));
		}

	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Fetching at creation lets the cache usually fill before the first shake.
		getShakeReq();
		mShakeListener = new ShakeListener(activity);
		mShakeListener
				.setOnShakeListener(new ShakeListener.ShakeEventCallback() {
					@Override
					public void onShake() {
						// Stopped so one shake triggers once. It is restarted after the result is
						// posted or, with no cache or a request still out, right away.
						mShakeListener.stop();
						playeBeginSound();

						if (!mIsRequesting) {
							preShake();
							cacheResults = KVUtil
									.getInstance(ShakeActivity.this)
									.getShakeResults();
							// With no cache, detection restarts at once and a fetch fills the
							// cache, so this shake shows no card; mIsRequesting stays set until
							// the response calls afterShake.
							if (null == cacheResults) {
								mShakeListener.start();
								getShakeReq();
							} else {
								Thread thread = new Thread() {
									public void run() {
										try {
											// Sleeps only this worker thread, so the result sound
											// and card come one second after the shake sound. A
											// screen left meanwhile restarts detection in onResume.
											Thread.sleep(1000);
											playeResultSound();
											if (mIsResumed) {
												mShakeListener.start();
											}
											handler.sendEmptyMessage(1);
										} catch (Exception e) {

										}
									}
								};
								thread.start();
								// Runs right after the thread starts, not after the delay, so a
								// shake during the one-second wait can already read the cache
								// again.
								afterShake();

							}
						} else {
							mShakeListener.start();
						}
					}
				});

	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_shake;
	}

	@Override
	protected void initView() {
		mTvShaking = (TextView) findViewById(R.id.id_txt_shaking);
		mResultItem = (RelativeLayout) findViewById(R.id.id_shake_result_item);
		mResultItem.setVisibility(View.GONE);
	}

	@Override
	protected void setListener() {

	}

	@Override
	protected void initData() {
		Intent intent = getIntent();
		mode = intent.getIntExtra("extra_smile_mode", 2);
		options = new DisplayImageOptions.Builder().cacheInMemory(true)
				.cacheOnDisk(true).showImageOnLoading(R.drawable.def_img_150)
				.considerExifParams(true).build();
	}

	@Override
	protected void onClick(int vId) {
		switch (vId) {
		case R.id.ib_back:
			finish();
			break;

		default:
			break;
		}
	}

	private void preShake() {
		mIsRequesting = true;
		mTvShaking.setVisibility(View.VISIBLE);
		if (mResultItem.isShown()) {
			mResultItem.setVisibility(View.GONE);
		}
	}

	/**
	 * 播放结果显示的声音
	 */
	public void playeResultSound() {
		// Each call creates its own player, which releases itself on completion, so sounds that
		// overlap do not share a player.
		final MediaPlayer mp = MediaPlayer.create(this, R.raw.jieguo);
		mp.setLooping(false);
		mp.setOnCompletionListener(MediaPlayer::release);
		mp.start();
	}

	/**
	 * 播放开始摇晃的声音
	 */
	public void playeBeginSound() {
		final MediaPlayer mp = MediaPlayer.create(this, R.raw.kaishi);
		mp.setLooping(false);
		mp.setOnCompletionListener(MediaPlayer::release);
		mp.start();
	}

	private void afterShake() {
		mTvShaking.setVisibility(View.GONE);
		mIsRequesting = false;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only an OK result for request code 153 is forwarded: the caller receives the same data
		// and this screen closes.
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			case 153:
				setResult(resultCode, data);
				activity.finish();
				break;
			default:
				break;
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The flag lets the worker thread and the request error path restart detection only while
		// this screen is in front.
		mIsResumed = true;
		mShakeListener.start();
	}

	@Override
	public void onPause() {
		super.onPause();
		mIsResumed = false;
		if (mShakeListener != null) {
			mShakeListener.stop();
		}
	}

	/**
	 * 摇一摇请求，结果缓存到本地
	 */
	public void getShakeReq() {
		// Success and error both call afterShake to clear mIsRequesting; only the error path
		// restarts detection here.
		WandaRequest request = RequestApi.getShakeReq(100,
				new AbsRequestListener() {

					@Override
					public void onSuccess(String result) {
						ShakeResponse resp = new Gson().fromJson(result,
								ShakeResponse.class);
						// A success with null or empty data leaves the existing cache unchanged.
						// afterShake runs whether or not the response is ok.
						if (resp.isOk()) {
							if (null != resp.data && !resp.data.isEmpty()) {
								KVUtil.getInstance(ShakeActivity.this)
										.saveShakeResults(resp.data);
							}
						} else {
							showToast(resp.msg);
						}
						afterShake();
					}

					@Override
					public void onError(VolleyError error) {
						afterShake();
						// Restarts shake detection, which onShake stopped, so the user can shake
						// again; a screen left meanwhile restarts it in onResume.
						if (mIsResumed) {
							mShakeListener.start();
						}
						error.printStackTrace();
					}
				});
		executeRequest(request);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mShakeListener != null) {
			mShakeListener.stop();
		}
		// Clearing on destroy stops a later instance from reusing this list; that instance fetches
		// again in onCreate.
		KVUtil.getInstance(this).clearShakeResults();

	}
}
