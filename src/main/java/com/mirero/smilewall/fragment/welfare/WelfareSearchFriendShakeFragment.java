/*
 * Asks the server for a colleague when the device is shaken and shows the one returned, with a
 * sound and an animation. onStart registers the shake callback, and onResume and onPause start and
 * stop listening. A shake claims the round through isShakeEventHappened under a lock on ctx, plays
 * the start sound, records startTime and sends the request. The response posts SUCCESS, delayed to
 * keep a minimum wait, or FAIL at once to the handler. Either handler updates the views and, 2000
 * ms later, posts PREPARE to listen again.
 */
package com.mirero.smilewall.fragment.welfare;

import android.annotation.SuppressLint;
import android.content.Context;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mirero.smilewall.AppContext;
import com.mirero.smilewall.BaseFragment;
import com.mirero.smilewall.R;
import com.mirero.smilewall.activity.welfare.WelfareSearchFriendsActivity;
import com.mirero.smilewall.bean.mode.req.WelfarePartnerReq;
import com.mirero.smilewall.bean.mode.res.WelfarePartnerResp;
import com.mirero.smilewall.bean.mode.res.WelfareShakePartnerResp;
import com.mirero.smilewall.net.AbsTypedRequestListener;
import com.mirero.smilewall.net.RequestApi;
import com.mirero.smilewall.net.WandaRequest;
import com.mirero.smilewall.util.ShakeListener;
import com.mirero.smilewall.util.common.LogUtil;

import com.android.volley.VolleyError;

public class WelfareSearchFriendShakeFragment extends BaseFragment implements View.OnClickListener {

	private static final String TAG = "WelfareSearchFriendShakeFragment";
	/* 请求中的提示文字 */
	private TextView mNotifyRequestTv;
	/* 请求结果所在的布局 */
	private RelativeLayout mResultItem;
	/* 用来检测摇动 */
	private ShakeListener mShakeListener = null;
	/* 返回结果包含的同事信息 */
	private WelfarePartnerResp.Partner partner;

	private WelfareSearchFriendsActivity parent;
	private Context ctx; 
	
	/* 标示是否出现了摇动事件 */
	private boolean isShakeEventHappened = false;

	private long startTime = 0;
	/**
	 * Minimum time in milliseconds between the shake and showing a successful result, measured
	 * from startTime.
	 */
	private long MIN_WAITING_TIME = 2000;
	private AppContext app;

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			/* 成功处理 */
			case HANDLER_MESSAGE_SUCCESS:
				dealAsResponseSuccess();
				break;
			/* 失败处理 */
			case HANDLER_MESSAGE_FAIL:
				dealAsResponseFailed();
				break;
			/* 初始化 */
			case HANDLER_MESSAGE_PREPARE:
				if (isResumed()) { // 暂停时由onResume重新开始监听
					startShake();
				}
				break;
			default:
				break;
			}
		}
	};

	/* handler处理成功的宏定义 */
	private static final int HANDLER_MESSAGE_SUCCESS = 0;
	/* handler处理失败的宏定义 */
	private static final int HANDLER_MESSAGE_FAIL = 1;
	/* handler处理初始化的宏定义 */
	private static final int HANDLER_MESSAGE_PREPARE = 2;


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		app = (AppContext) getActivity().getApplication();
		
		ctx = getActivity();
		parent = (WelfareSearchFriendsActivity) getActivity();
		
		// Created once per fragment; its callback is attached in onStart, and listening is
		// switched on and off by startShake and stopShake.
		mShakeListener = new ShakeListener(ctx);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_welfare_search_friends_shake_mode, null);
		mNotifyRequestTv = (TextView) rootView.findViewById(R.id.id_txt_shaking);
		mResultItem = (RelativeLayout) rootView.findViewById(R.id.id_shake_result_item);
		mResultItem.setVisibility(View.GONE);
		return rootView;
	}
	
	@Override
	public void onStart() {
		super.onStart();
		/*
		 * 注册摇动响应回调
		 */
		mShakeListener.setOnShakeListener(new ShakeListener.ShakeEventCallback() {
			@Override
			public void onShake() {	
				// The check and the stopShake call share the lock that startShake uses to clear
				// the flag, so only the first shake after a restart goes on to send a request.
				synchronized(ctx){
					LogUtil.d(TAG, "shake syc in");
					
					if(isShakeEventHappened){
						LogUtil.d(TAG, "shake back");
						return;
					}
					stopShake();
					
					LogUtil.d(TAG, "shake syc out");
				}
				
				dealAsRequestStart();
				// 记录开始时间, 控制最小响应时长
				startTime = System.currentTimeMillis();
				requestShakePartner();
			}
		});
	}

	@Override
	public void onResume() {
		super.onResume();
		startShake();
	}

	@Override
	public void onPause() {
		super.onPause();
		stopShake();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Drops pending SUCCESS, FAIL and PREPARE messages and the runnable from prepareDelay, so
		// none of them touches the views after destroy.
		handler.removeCallbacksAndMessages(null);
	}

	@Override
	protected void initAttrs(Bundle arguments, Bundle savedInstanceState) {
		
	}
	
	@Override
	protected int getLayoutId() {
		return 0;
	}

	@Override
	protected void findViews(View rootView) {
		
	}

	@Override
	protected void init(Bundle arguments, Bundle savedInstanceState) {
		
	}
	
	@Override
	protected void finish(Bundle savedInstanceState) {
		
	}
	
	/**
	 * 播放开始声音.
	 */
	private void playeBeginSound() {
		MediaPlayer player = MediaPlayer.create(ctx, R.raw.kaishi);
		player.setLooping(false);
		// The completion listener releases each player after it plays once, since a new
		// MediaPlayer is created on every call.
		player.setOnCompletionListener(MediaPlayer::release);
		player.start();
	}

	/**
	 * 播放结果声音
	 */
	private void playeResultSound() {
		MediaPlayer player = MediaPlayer.create(ctx, R.raw.jieguo);
		player.setLooping(false);
		player.setOnCompletionListener(MediaPlayer::release);
		player.start();
	}

	/**
	 * 点击事件
	 */
	@Override
	public void onClick(View v) {
	}


	/**
	 * 开始请求时的处理, 播放声音与提示
	 */
	private void dealAsRequestStart() {
		playeBeginSound();
		// A result card from the previous round is hidden before the waiting text appears.
		if (mResultItem.isShown()) {
			mResultItem.setVisibility(View.GONE);
		}
		mNotifyRequestTv.setVisibility(View.VISIBLE);
	}

	/**
	 * 收到有效结果时的处理
	 */
	private void dealAsResponseSuccess() {
		playeResultSound();
		mNotifyRequestTv.setVisibility(View.GONE);

		ImageView headIv = (ImageView) mResultItem.findViewById(R.id.id_img_head);
		TextView nameTv = (TextView) mResultItem.findViewById(R.id.id_name);
		TextView departNameTv = (TextView) mResultItem.findViewById(R.id.id_depart_name);
		TextView likesTv = (TextView) mResultItem.findViewById(R.id.id_txt_like);

		nameTv.setText(partner.name);
		departNameTv.setText(partner.unit);
		// The status text depends only on partner.isInvited(); partner is set by the success
		// callback before the SUCCESS message is sent.
		likesTv.setText(partner.isInvited() ? "用户已经参加了活动" : "用户还未被邀请");
		mResultItem.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});

		mResultItem.setVisibility(View.VISIBLE);
		Animation animation = AnimationUtils.loadAnimation(ctx, R.anim.anim_shake_result_in);
		mResultItem.startAnimation(animation);
		// Listening resumes 2000 ms after the result is shown, once the PREPARE message arrives.
		prepareDelay(2000);
	}

	/**
	 * 失败时的处理
	 */
	private void dealAsResponseFailed() {
		showMsgByToast("未能获取数据，请重试", false);

		mNotifyRequestTv.setVisibility(View.GONE);
		prepareDelay(2000);
	}

	/**
	 * 通过网络请求获取同事
	 */
	public void requestShakePartner() {
		WelfarePartnerReq req = new WelfarePartnerReq();
		// This request uses app.user.actid as the activity id, not the welfareData activity used
		// by the search fragment.
		req.actid = app.user.actid;
		
		WandaRequest request = RequestApi.getPartnerShakeRequest(req, new AbsTypedRequestListener<WelfareShakePartnerResp>(WelfareShakePartnerResp.class) {

					@Override
					public void onSuccess(WelfareShakePartnerResp response) {
						// Counts as success only with a non-empty data list, and only its first
						// colleague is kept.
						if (response != null && response.isOk() && response.data != null && !response.data.isEmpty()) {
							LogUtil.d(TAG, "response OK");
							long duration = System.currentTimeMillis() - startTime;
							LogUtil.d(TAG, "notify success");
							partner = response.data.get(0);
							// For example, a response after 500 ms is shown after a further 1500
							// ms; after 2500 ms, Math.max clamps the delay to 0 so it shows at
							// once.
							handler.sendEmptyMessageDelayed(HANDLER_MESSAGE_SUCCESS, Math.max(0, MIN_WAITING_TIME - duration));
						} else {
							LogUtil.d(TAG, "notify Fail");
							// Failure is reported at once, without the minimum wait, and listening
							// restarts 2000 ms later through dealAsResponseFailed.
							handler.sendEmptyMessage(HANDLER_MESSAGE_FAIL);
						}
					}

					@Override
					public void onError(VolleyError error) {
						LogUtil.d(TAG, "response failed");
						error.printStackTrace();
						handler.sendEmptyMessage(HANDLER_MESSAGE_FAIL);
					}
				});
		parent.executeRequest(request);
	}

	/**
	 * 限定时间后通知handler
	 */
	private void prepareDelay(long time) {
		// Sends PREPARE after the delay, so isResumed is checked when the restart is due rather
		// than when it is scheduled.
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				handler.sendEmptyMessage(HANDLER_MESSAGE_PREPARE);
			}
		}, time);
	}

	/**
	 * 开始监听摇动
	 */
	private void startShake() {
		LogUtil.d(TAG, "prepare start");
		synchronized (ctx) {
			// Clearing the flag under the lock lets the next shake callback go through.
			isShakeEventHappened = false;
		}
		if (mShakeListener != null) {
			mShakeListener.start();
		}

		LogUtil.d(TAG, "prepare stop");
	}

	/**
	 * 停止监听摇动
	 */
	private void stopShake() {
		LogUtil.d(TAG, "finish start");
		synchronized (ctx) {
			isShakeEventHappened = true;
		}
		if (mShakeListener != null) {
			mShakeListener.stop();
		}

		LogUtil.d(TAG, "finish sotp");
	}
}
