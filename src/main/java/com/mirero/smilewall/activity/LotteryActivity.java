/*
 * Runs a shake-to-draw lottery screen for the item id passed as an extra. ShakeListener events are
 * accepted only while respondShakeEvent is true. Each accepted shake clears the flag, plays a
 * sound and sends one lottery request. The response callback waits until at least MIN_INTERVAL has
 * passed since the request started, then posts the outcome to LotteryUiHandler. The handler calls
 * onShakeResult or onShakeError, which show a result dialog, and dismissing it sets the flag back
 * to true, so shakes are answered strictly one at a time. onResume and onPause start and stop the
 * sensor listener.
 */
package com.mirero.smilewall.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Message;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mirero.smilewall.AppContext;
import com.mirero.smilewall.BaseActivity;
import com.mirero.smilewall.R;
import com.mirero.smilewall.bean.mode.res.LotteryResp;
import com.mirero.smilewall.dialog.CustomAlertDialog;
import com.mirero.smilewall.dialog.ShareDialog;
import com.mirero.smilewall.net.AbsTypedRequestListener;
import com.mirero.smilewall.net.RequestApi;
import com.mirero.smilewall.util.ShakeListener;
import com.mirero.smilewall.util.common.CommunityUtils;
import com.mirero.smilewall.util.ui.ImageUtils;

import com.android.volley.Request;
import com.android.volley.VolleyError;

/**
 * 摇奖界面
 * 
 */
public class LotteryActivity extends BaseActivity {

	public static final String EXTRA_KEY_ID = "id";
	/**
	 * 抽奖至少需要的时间ms
	 */
	public static final long MIN_INTERVAL = 1000;
	/**
	 * The handler holds this activity only weakly, so posted results are dropped once the activity
	 * has been reclaimed.
	 */
	private LotteryUiHandler handler = new LotteryUiHandler(this);
	private String id = null;
	private ShakeListener mShakeListener = null;
	/**
	 * 标识是否响应摇动事件
	 */
	private boolean respondShakeEvent = false;
	/**
	 * 开始时间 ，抽奖请求最少需要MIN_INTERVAL ms
	 */
	private long startTime = 1;
	private ImageButton ibtnBack, share;
	private TextView tvTitle;
	private Button btnSure, failure_btnSure;
	private RelativeLayout rlytBingo,rlytLose;
	// 摇奖结果布局
	private TextView ticketCode;
	private TextView ticketMsg;
	private TextView instructions;
	private TextView surplus;
	private ImageView lotteryPic;
	private AlertDialog mDialog;

	@Override
	protected int getLayoutId() {
		return R.layout.activity_lottery;
	}

	@Override
	protected void initView() {
		ibtnBack = (ImageButton) findViewById(R.id.ibtn_back);
		tvTitle = (TextView) findViewById(R.id.tv_title);
		btnSure = (Button) findViewById(R.id.btn_sure);
		failure_btnSure=(Button) findViewById(R.id.failure_btn_sure);
		rlytBingo = (RelativeLayout) findViewById(R.id.rlyt_result_panel);
		ticketCode = (TextView) findViewById(R.id.tv_ticket_code);
		ticketMsg = (TextView) findViewById(R.id.tv_ticket_msg);
		lotteryPic = (ImageView) findViewById(R.id.iv_lottery_pic);
		instructions = (TextView) findViewById(R.id.tv_instructions);
		share = (ImageButton) findViewById(R.id.lottery_ibtn_right);
		surplus=(TextView)findViewById(R.id.lottery_surplus);
		rlytLose=(RelativeLayout) findViewById(R.id.rlyt_result_failure);
	}

	@Override
	protected void setListener() {
		btnSure.setOnClickListener(this);
		failure_btnSure.setOnClickListener(this);
		share.setOnClickListener(this);
	}

	@Override
	protected void initData() {
		// The extra is read without a null check; a missing id is passed to the request as null.
		id = getIntent().getStringExtra(EXTRA_KEY_ID);

		// 初始化摇动传感器
		mShakeListener = new ShakeListener(activity);
		mShakeListener.setOnShakeListener(new ShakeListener.ShakeEventCallback() {

			@Override
			public void onShake() {
				// Test-and-clear happens under a lock on the listener, so two shake events that
				// arrive close together cannot both see true and send two requests.
				synchronized (mShakeListener) {
					if (respondShakeEvent) {
						// 按钮音效
						playeBeginSound();
						respondShakeEvent = false;
						requestLottery();
					}
				}
			}
		});
	}

	/**
	 * 请求摇奖
	 */
	private void requestLottery() {
		// Stamped before the request is built so that waitForMinTime measures the full round trip.
		startTime = System.currentTimeMillis();
		Request<?> req = RequestApi.getLotteryRequest(app.user.uid, id,
				new AbsTypedRequestListener<LotteryResp>(LotteryResp.class) {

					@Override
					public void onSuccess(LotteryResp response) {
						// 最小时间处理
						waitForMinTime();
						// 结果音效
						playeResultSound();
						// A null or not-ok response goes down the same error path as a network
						// failure, and the server's message is not shown.
						if (response != null && response.isOk()) {
							Message msg = handler
									.obtainMessage(LotteryUiHandler.MSG_ON_SHAKE_RESULT_SUCCESS);
							msg.obj = response.data;
							handler.sendMessage(msg);
						} else {
							// 返回非正确结果
							handler.sendEmptyMessage(LotteryUiHandler.MSG_ON_SHAKE_RESULT_ERROR);
						}
					}

					/**
					 * 保证至少MIN_INTERVAL时间过去
					 */
					private void waitForMinTime() {
						// Example: a response after 300 ms sleeps the calling thread for 1000 -
						// 300 = 700 ms; a response after 1200 ms does not sleep. An interrupt cuts
						// the wait short and is only printed.
						long duration = System.currentTimeMillis() - startTime;
						if (duration < MIN_INTERVAL) {
							try {
								Thread.sleep(MIN_INTERVAL - duration);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
						}
					}

					@Override
					public void onError(VolleyError error) {
						// 最小时间处理
						waitForMinTime();
						// 结果音效
						playeResultSound();
						// 错误
						handler.sendEmptyMessage(LotteryUiHandler.MSG_ON_SHAKE_RESULT_ERROR);
					}
				});
		executeRequest(req);
	}

	/**
	 * 允许摇动
	 */
	private void startShake() {
		if (mShakeListener != null) {
			mShakeListener.start();
		}
		// The sensor is started before the flag is set, so shakes arriving while starting are
		// ignored; onPause clears the flag before stopping, in the reverse order.
		respondShakeEvent = true;
	}

	/**
	 * 结束摇动
	 */
	private void finishShake() {
		respondShakeEvent = false;
		if (mShakeListener != null) {
			mShakeListener.stop();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		startShake();
	}

	@Override
	public void onPause() {
		super.onPause();
		finishShake();
	}

	/**
	 * 开始音效
	 */
	public void playeBeginSound() {
		// 初始化MediaPlayer
		// 加入音效文件
		MediaPlayer player = MediaPlayer.create(this, R.raw.kaishi);
		// MediaPlayer.create returns null when the sound cannot be prepared; the sound is then
		// silently skipped.
		if (player != null) {
			player.setLooping(false);
			// 开始
			player.start();
		}
	}

	/**
	 * 结果音效
	 */
	public void playeResultSound() {
		// 初始化MediaPlayer
		// 加入音效文件
		MediaPlayer player = MediaPlayer.create(this, R.raw.jieguo);
		if (player != null) {
			player.setLooping(false);
			// 开始
			player.start();
		}
	}

	public void onBtnClick(View v) {
		switch (v.getId()) {
		case R.id.ibtn_back:
			finish();// 返回。退出
			break;
		}
	}

	/**
	 * 处理摇奖结果
	 * 
	 * @param result
	 */
	void onShakeResult(final LotteryResp.LotteryResult result) {
		if (result != null) {
			// A flag of 0 means no prize and 1 means a prize; any other flag value shows no
			// dialog.
			switch (result.flag) {
			// 0: 摇奖失败
			case 0:
				createLoseDialog(result);
				break;
			// 1: 摇奖成功，有兑换码与无兑换码两种
			case 1:
				Log.d("result.code", "result.code=" + result.code);
				// A prize that carries a redemption code gets the ticket dialog with its image and
				// link; a prize without one gets the plain title and description dialog.
				if (result.code != null && !result.code.equals("")
						&& !result.code.isEmpty()) {
					createMovieDailog(result);
				} else {
					createOtherDailog(result.title, result.description);
				}
				break;
			}
		} else {
			// A success message carrying a null result is shown as a generic failure.
			onShakeError(null);
		}
	}

	/**
	 * 处理摇奖错误
	 * 
	 * @param msg
	 */
	void onShakeError(String msg) {
		// Only the positive button re-enables shaking; the other two buttons leave
		// respondShakeEvent false.
		showConfirmDialog("未能成功摇奖",
				TextUtils.isEmpty(msg) ? "请重新尝试" : msg,
				new CustomAlertDialog.DialogButtonClickListener() {

					@Override
					public void positiveButtonClick() {
						respondShakeEvent = true;
					}

					@Override
					public void neutralButtonClick() {
					}

					@Override
					public void negativeButtonClick() {
					}
				});
	}

	/**
	 * 改变详情说明文本的颜色
	 */
	public SpannableStringBuilder changeColor(String text, String target) {
		// Colors only the first occurrence of target, and target must occur in text. Example: text
		// "abc说明" with target "说明" gives the span 3 to 5.
		int fstart = text.indexOf(target);
		int fend = fstart + target.length();
		SpannableStringBuilder style = new SpannableStringBuilder(text);
		style.setSpan(new ForegroundColorSpan(Color.BLUE), fstart, fend,
				Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
		return style;
	}

	/**
	 * 截屏
	 * 
	 * @param rlytBingo
	 * @return
	 */
	public Bitmap getBitmapByView(RelativeLayout rlytBingo) {
		// The bitmap takes the panel's width and the height of its first child only, so the image
		// is cut off at the bottom of that child.
		int h = rlytBingo.getChildAt(0).getHeight();
		Bitmap bitmap = null;
		rlytBingo.setDrawingCacheEnabled(true);
		// 绘图缓存质量设为最高
		rlytBingo.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
		bitmap = Bitmap.createBitmap(rlytBingo.getWidth(), h,
				Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		rlytBingo.draw(canvas);
		return bitmap;
	}

	/**
	 * 无兑换码中奖 对话框
	 */
	@SuppressLint("NewApi")
	private void createOtherDailog(String title, String description) {
		// The themed builder constructor is used only above API 10; older devices fall back to the
		// default dialog style, which is also why NewApi is suppressed.
		if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.GINGERBREAD_MR1) {
			mDialog = new AlertDialog.Builder(this).create();
		} else {
			mDialog = new AlertDialog.Builder(this, R.style.dialog_normal)
					.create();
		}
		mDialog.setCanceledOnTouchOutside(false);
		int width = CommunityUtils.getScreenWidthPX(this);
		// Keeps a 640:580 aspect based on screen width; on a screen 1080 px wide the height is
		// 1080 * 580 / 640 = 978 px.
		int height = CommunityUtils.getScreenWidthPX(this) * 580 / 640;
		// show() is called before the window content is replaced, because an AlertDialog builds
		// its own content when first shown and would otherwise overwrite the custom layout.
		mDialog.show();
		LayoutInflater factory = LayoutInflater.from(this);
		final LinearLayout layout = (LinearLayout) factory.inflate(R.layout.lottery_alertdialog, null);

		mDialog.getWindow().setContentView(layout);
		mDialog.getWindow().setLayout(width, height);
		TextView alert_title = (TextView) layout.findViewById(R.id.lottery_alert_title);
		TextView msg = (TextView) layout.findViewById(R.id.lottery_alert_meg);
		alert_title.setText(title);
		msg.setText(description);

		mDialog.getWindow().findViewById(R.id.lottery_alert_ok)
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						mDialog.dismiss();
						respondShakeEvent = true;
					}
				});
	}
	
	/**
	 * 带兑换码中奖 对话框
	 */
	@SuppressLint("NewApi")
	private void createMovieDailog(LotteryResp.LotteryResult result) {
		if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.GINGERBREAD_MR1) {
			mDialog = new AlertDialog.Builder(this).create();
		} else {
			mDialog = new AlertDialog.Builder(this, R.style.dialog_normal)
					.create();
		}
		mDialog.setCanceledOnTouchOutside(false);
		int width = CommunityUtils.getScreenWidthPX(this);
		// Takes 80% of screen height, for example 1920 px gives 1536 px, with the full screen
		// width.
		int height = (int) (CommunityUtils.getScreenHeightPX(this) * .8);
		mDialog.show();
		LayoutInflater factory = LayoutInflater.from(this);
		final RelativeLayout layout = (RelativeLayout) factory.inflate(R.layout.layout_lottery_result_success, null);

		mDialog.getWindow().setContentView(layout);
		mDialog.getWindow().setLayout(width, height);
		TextView ticketCode = (TextView) layout.findViewById(R.id.tv_ticket_code);
		TextView title = (TextView) layout.findViewById(R.id.tv_ticket_msg);
		TextView link = (TextView) layout.findViewById(R.id.tv_instructions);
		ImageView iv = (ImageView) layout.findViewById(R.id.iv_lottery_pic);
		ticketCode.setText(result.code);
		title.setText(result.title);
		// The server URL is placed in an anchor tag, and LinkMovementMethod makes it tappable
		// inside the TextView.
		link.setText(Html.fromHtml("<a href=\"" + result.url
				+ "\">  兑换说明 ></a> "));
		link.setMovementMethod(LinkMovementMethod.getInstance());
		app.imageLoader.displayImage(result.image, iv,
				app.imageLoaderLargeOptions);


		mDialog.getWindow().findViewById(R.id.btn_sure)
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						mDialog.dismiss();
						respondShakeEvent = true;
					}
				});
	}
	
	/**
	 * 未中奖 对话框
	 */
	@SuppressLint("NewApi")
	private void createLoseDialog(LotteryResp.LotteryResult result) {
		if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.GINGERBREAD_MR1) {
			mDialog = new AlertDialog.Builder(this).create();
		} else {
			mDialog = new AlertDialog.Builder(this, R.style.dialog_normal)
					.create();
		}
		mDialog.setCanceledOnTouchOutside(false);
		int width = CommunityUtils.getScreenWidthPX(this);
		int height = (int) (CommunityUtils.getScreenHeightPX(this) * .8);
		mDialog.show();
		LayoutInflater factory = LayoutInflater.from(this);
		final RelativeLayout layout = (RelativeLayout) factory.inflate(R.layout.layout_lottery_result_failed, null);

		mDialog.getWindow().setContentView(layout);
		mDialog.getWindow().setLayout(width, height);
		TextView surplus = (TextView) layout.findViewById(R.id.lottery_surplus);
		surplus.setText(result.title);

		// The lookup goes through the dialog window, so this failure_btn_sure is the dialog's
		// button, not the one in the activity layout that setListener wired up.
		mDialog.getWindow().findViewById(R.id.failure_btn_sure)
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						mDialog.dismiss();
						respondShakeEvent = true;
					}
				});	
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.lottery_ibtn_right:
			// Shares a capture of the in-layout result panel; if saving to TEMP_PHOTO throws, the
			// error is printed and the share dialog still opens with the in-memory bitmap.
			Bitmap bitmap = getBitmapByView(rlytBingo);
			String exlLinkTitle = "摇福利";
			String exlLinkMsg = "摇福利，送电影片";
			String shareContent = "摇福利——摇福利，中大奖";

			String sharePicPath = AppContext.TEMP_PHOTO;
			try {
				ImageUtils.copyImage(bitmap, sharePicPath);// 存储分享图像
			} catch (Exception e) {
				e.printStackTrace();
			}
			ShareDialog dialog = new ShareDialog(this,exlLinkTitle, bitmap, "",
					exlLinkMsg, sharePicPath, shareContent);
			dialog.show();
			break;
		case R.id.btn_sure:
			// These two cases handle the result panels in the activity layout; hiding either panel
			// lets the next shake draw again.
			rlytBingo.setVisibility(View.GONE);
			respondShakeEvent = true;
			break;
		case R.id.failure_btn_sure:
			rlytLose.setVisibility(View.GONE);
			respondShakeEvent = true;
			break;
		default:
			break;
		}
	}
}
