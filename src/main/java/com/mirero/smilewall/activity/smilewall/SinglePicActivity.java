/*
 * Shows one smile photo with its owner's name, unit, greeting, date and like count, a header
 * listing who liked it, and a list of comments. The signed-in user can like it once per day,
 * comment or reply, share it, or open login. The photo's data comes either from the "user" intent
 * extra or, when the msg extra equals "message", from a server request keyed by sendid; in both
 * paths inflateViewData builds the list once that data is present. Two header views sit above the
 * adapter rows, so the item click handler offsets positions by two. Per-image like state is read
 * and written through SmileWallUtils, and the result intent tells the caller whether a like
 * happened during this visit.
 */
package com.mirero.smilewall.activity.smilewall;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.mirero.smilewall.BaseActivity;
import com.mirero.smilewall.R;
import com.mirero.smilewall.activity.LoginActivity;
import com.mirero.smilewall.adapter.ReviewAdapter;
import com.mirero.smilewall.bean.entity.LikeListResponse;
import com.mirero.smilewall.bean.entity.ReviewBean;
import com.mirero.smilewall.bean.entity.ReviewResponse;
import com.mirero.smilewall.bean.entity.UserBean;
import com.mirero.smilewall.bean.entity.UserInfoCommonEntity;
import com.mirero.smilewall.bean.mode.entity.MessageGetuserEntity;
import com.mirero.smilewall.bean.mode.res.ResponseBase;
import com.mirero.smilewall.dialog.ShareDialog;
import com.mirero.smilewall.net.AbsRequestListener;
import com.mirero.smilewall.net.AbsTypedRequestListener;
import com.mirero.smilewall.net.RequestApi;
import com.mirero.smilewall.net.WandaRequest;
import com.mirero.smilewall.util.SmileWallUtils;
import com.mirero.smilewall.util.TimeUtil;
import com.mirero.smilewall.view.SoftInpuLayout;

import java.util.Collections;
import java.util.Random;

import com.android.volley.VolleyError;

public class SinglePicActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Intent extra key for the id that requestHeadData sends when the screen is opened from the
	 * message list.
	 */
	public static final String SENDID = "sendid";
	/**
	 * Intent extra key; only the value "message" switches the screen to loading its photo data
	 * from the server.
	 */
	public static final String HEAD_SOURCE = "msg";
	/**
	 * Result extra key under which doNormalFinish returns isClickedFavoriteThisTime.
	 */
	public static final String RESULT_KEY_IS_FAVORITE_CLICK = "isFavorited";// 回传参数

	private ListView listView;

	/**
	 * Read from the "extra_smile_mode" extra with default 2; 1 shows the like panel, and any other
	 * value shows the comment panel.
	 */
	private int mode;// 1,点赞；2,留言

	private TextView textView_like;
	private TextView tvCovery;
	// 从详情界面传过来的参数
	private UserInfoCommonEntity uice;
	private RelativeLayout rl_operation;
	private EditText edtvLevaeWords;
	private TextView tvNum;
	private LinearLayout llytPosts; // 留言的大布局

	private ReviewAdapter adapter;

	private String sendid;
	private String msg;

	/**
	 * True when SmileWallUtils says no like is allowed for this image; it blocks addLike and turns
	 * the heart red.
	 */
	private boolean isClickedFavoriteToday = false;
	/**
	 * Set only after a successful like in this activity instance, so the caller can tell whether
	 * to refresh.
	 */
	private boolean isClickedFavoriteThisTime = false;

	private LinearLayout llytFavorite;

	private DisplayImageOptions options;
	private ImageLoader imageLoader = ImageLoader.getInstance();

	/**
	 * Kept current by the root layout's keyboard listener; the list touch handler reads it.
	 */
	private boolean isSoftShow;

	/**
	 * The comment being answered; when non-null, sendReply posts a type "2" reply to that
	 * comment's sender instead of a type "1" comment on the photo.
	 */
	private ReviewBean checkReview;

	/**
	 * Filled by the image loader once the header photo finishes, then handed to ShareDialog; it
	 * stays null until the load completes.
	 */
	private Bitmap mPhoto;

	private SmileWallUtils utils = new SmileWallUtils();

	private static String SP_LIKE_STATE_FILE_NAME = "like_state";
	private static String SP_KEY_UPDATE_TIME = "smile_wall_like_update_time";

	/**
	 * Recomputed in initAttrs from the msg extra.
	 */
	private boolean bFromMessageList = true;

	@Override
	protected int getLayoutId() {
		return R.layout.activity_single_pic2;
	}

	@Override
	protected void initView() {

		edtvLevaeWords = (EditText) findViewById(R.id.edtv_leave_msg);
		tvCovery = (TextView) findViewById(R.id.tv_covery);
		llytPosts = (LinearLayout) findViewById(R.id.llyt_leave_msg_containner);
		// The cover view shows while logged out and opens login when tapped; onResume repeats the
		// check so it hides after a successful login.
		if (!isLogined()) {
			tvCovery.setVisibility(View.VISIBLE);
		} else {
			tvCovery.setVisibility(View.GONE);
		}
		listView = (ListView) findViewById(R.id.listView);

		llytFavorite = (LinearLayout) findViewById(R.id.llyt_favorite);

	}

	@Override
	protected void onResume() {

		super.onResume();
		if (!isLogined()) {
			tvCovery.setVisibility(View.VISIBLE);
		} else {
			tvCovery.setVisibility(View.GONE);
		}
	}

	@Override
	protected void initData() {

		// From the message list the photo data has not arrived yet, so requestHeadData calls
		// inflateViewData when its response comes in.
		if (!bFromMessageList) {
			// 不是从"msg"界面点击进入到本界面的时候，才直接给View赋值
			inflateViewData();
		}
	}

	/**
	 * 在拿到数据后给页面填充数据
	 */
	private void inflateViewData() {
		// The image header is added before the like header, which puts the headers at list
		// positions 0 and 1. Both are added before setAdapter. initHead also creates tvNum, which
		// must exist before the next lines use it.
		initHead();
		initLike();
		listView.setAdapter(adapter);
		llytFavorite.setVisibility(View.GONE);
		tvNum.setOnClickListener(this);
		// For this fixed uid the comment area stays hidden, mode is ignored and no comment list is
		// requested.
		if (uice.uid.equals("12543")) {
			llytPosts.setVisibility(View.GONE);
		}

		else {
			mode = getIntent().getIntExtra("extra_smile_mode", 2);
			if (mode == 1) {

				llytFavorite.setVisibility(View.VISIBLE);
				llytPosts.setVisibility(View.GONE);
			} else {
				llytFavorite.setVisibility(View.GONE);
				llytPosts.setVisibility(View.VISIBLE);
			}

			getReviewList();
		}

	}

	@Override
	protected void setListener() {

		this.findViewById(R.id.imageButton_back).setOnClickListener(this);
		this.findViewById(R.id.imageButton_share).setOnClickListener(this);
		this.findViewById(R.id.button_send).setOnClickListener(this);
		tvCovery.setOnClickListener(this);

		SoftInpuLayout rootLayout = (SoftInpuLayout) findViewById(R.id.layout_root);
		rootLayout.setOnSoftKeyboardListener(new SoftInpuLayout.OnSoftKeyboardListener() {

			@Override
			public void onShown() {
				isSoftShow = true;
			}

			@Override
			public void onHidden() {
				isSoftShow = false;
			}
		});
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				// Positions 0 and 1 are the photo and like headers, so position 2 maps to adapter
				// item 0; taps on the headers are ignored.
				if (position > 1) {
					showSoftInput();
					checkReview = adapter.getItem(position - 2);
					listView.setSelection(position);

					edtvLevaeWords.setHint(getResources().getString(
							R.string.string_review_reply_hint)
							+ checkReview.send_name);
				}

			}
		});

		listView.setOnTouchListener(new View.OnTouchListener() {

			@SuppressLint("ClickableViewAccessibility")
			@Override
			public boolean onTouch(View v, MotionEvent event) {

				boolean bConsumer = false;

				// While the keyboard is open, a touch only closes it and drops the reply target.
				// Returning true keeps the list from scrolling or clicking on that touch. With the
				// keyboard hidden, it returns false and the list handles the touch as usual.
				if (isSoftShow) {
					hideSoftInput();
					checkReview = null;
					edtvLevaeWords.setHint(getResources().getString(
							R.string.string_review_hint));
					bConsumer = true;
				}

				return bConsumer;
			}
		});
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.imageButton_back:
			doNormalFinish();
			break;
		case R.id.button_send:
			sendReply();
			break;
		// Sends the "user" extra back to the caller with RESULT_OK and closes.
		case R.id.bt_invite:
			Intent data = new Intent();
			data.putExtra("extra_smile_user_info",
					getIntent().getSerializableExtra("user"));
			setResult(RESULT_OK, data);
			activity.finish();

			break;
		case R.id.imageButton_share:

			// An empty or null greeting is replaced by a random phrase from getRandomStr.
			String miaoString = uice.greetings;
			if (miaoString == null || miaoString.equals("")
					|| miaoString.length() == 0) {
				miaoString = getRandomStr();
			}
			String shareIdString = uice.imgid;

			// The share link is built from imgid; mPhoto may still be null if the photo has not
			// finished loading.
			ShareDialog sd = new ShareDialog(this, mPhoto,
					"http://share.example/mobile/praise/details/img_id/"
							+ shareIdString, miaoString);
			sd.show();

			break;

		// This id belongs to tvNum, whose listener is set in inflateViewData.
		case R.id.tv_click_like:

			if (!isClickedFavoriteToday) {
				addLike(uice.imgid);
			} else {

				showToast("已经赞过了！一天只能赞一次");

			}
			break;
		case R.id.tv_covery:
			if (!isLogined()) {
				startActivity(new Intent(activity, LoginActivity.class));
			}
			break;

		default:
			break;
		}

	}

	/**
	 * Both the back button and the hardware back key end here, so the caller always receives the
	 * like flag.
	 */
	private void doNormalFinish() {
		Intent refreshResult = new Intent();
		refreshResult.putExtra(RESULT_KEY_IS_FAVORITE_CLICK,
				isClickedFavoriteThisTime);
		setResult(RESULT_OK, refreshResult);
		finish();
	}

	/**
	 * Picks one of five fixed phrases with equal chance; nextInt(5) only yields 0 to 4, so the
	 * default branch is never reached and the result is never null.
	 */
	public static String getRandomStr() {
		String ss = null;
		Random r = new Random(); // 定义随机类
		int num = r.nextInt(5); // 返回[0,5)集合中的整数，注意不包括5

		switch (num) {
		case 0:
			ss = "我的星河笑脸墙，欢迎来点赞。";
			break;
		case 1:
			ss = "我的笑脸甜不甜？";
			break;
		case 2:
			ss = " 这张笑脸代表了我此时此刻的心情";
			break;
		case 3:
			ss = "星河笑脸墙，笑脸大征集。";
			break;

		case 4:
			ss = "星河笑脸墙，有你才有面。";
			break;

		default:
			break;
		}

		return ss;
	}

	private void showSoftInput() {
		// Focus goes to the input first so that the toggled keyboard types into it.
		edtvLevaeWords.requestFocus();
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
	}

	/**
	 * 隐藏软键盘
	 */
	private void hideSoftInput() {

		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm.isActive()) {
			imm.hideSoftInputFromWindow(edtvLevaeWords.getApplicationWindowToken(),
					0);
		}
	}

	@Override
	protected void initAttrs() {
		super.initAttrs();
		// Shows a placeholder while loading and caches in memory and on disk; onDestroy reads the
		// memory-cache setting.
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.def_img_430).cacheInMemory(true)
				.cacheOnDisk(true).considerExifParams(true).build();

		adapter = new ReviewAdapter(this);

		sendid = getIntent().getStringExtra(SENDID);
		msg = getIntent().getStringExtra(HEAD_SOURCE);

		// 当且仅当从"msg"界面点击进入到本界面的时候
		bFromMessageList = "message".equals(msg);

		// From the detail screen the photo data comes in the "user" extra, and the like flag is
		// worked out from it right away.
		if (!bFromMessageList) {
			uice = (UserInfoCommonEntity) getIntent().getSerializableExtra(
					"user");

			// The flag is the negation of whether a like is still allowed for this image. It
			// drives both the red heart in initHead and the once-per-day check in onClick.
			isClickedFavoriteToday = !utils.validation_IsCan_AddLile(activity,
					uice.imgid);
		} else {
			// 从"msg"界面点击进入到本界面
			showLoadingDialog();
			// The photo data is fetched by sendid behind a loading dialog; filling the views waits
			// for the response.
			requestHeadData(sendid);
		}
	}

	/**
	 * Adds the second list header, which stays hidden until requestLikeData returns liker names.
	 */
	private void initLike() {
		View vHeaderLike = View.inflate(activity,
				R.layout.layout_header_single_pic_like, null);
		textView_like = (TextView) vHeaderLike.findViewById(R.id.textView_like);
		listView.addHeaderView(vHeaderLike, null, false);
		textView_like.setVisibility(View.GONE);
		requestLikeData();
	}

	private void initHead() {

		View vHeadView = View.inflate(activity,
				R.layout.layout_header_single_pic, null);
		// Added as not selectable, so it is not treated as a selectable row.
		listView.addHeaderView(vHeadView, null, false);

		rl_operation = (RelativeLayout) vHeadView
				.findViewById(R.id.rl_operation);

		((TextView) vHeadView.findViewById(R.id.tv_user_name))
				.setText(uice.realname);

		((TextView) vHeadView.findViewById(R.id.tv_dept_message))
				.setText(uice.unit);

		TextView textView_desc = (TextView) vHeadView
				.findViewById(R.id.tv_personal_message);
		if (!TextUtils.isEmpty(uice.greetings)) {
			textView_desc.setText(uice.greetings);
		}
		tvNum = (TextView) vHeadView.findViewById(R.id.tv_click_like);
		// An empty count shows as "0".
		if (TextUtils.isEmpty(uice.num))
			tvNum.setText("0");
		else
			tvNum.setText(uice.num);
		// The red heart is set only when the image is already liked; otherwise the layout's own
		// drawable stays.
		if (isClickedFavoriteToday) {
			Drawable drawNew = getResources().getDrawable(
					R.drawable.smile_red_heart);
			drawNew.setBounds(0, 0, drawNew.getMinimumWidth(),
					drawNew.getMinimumHeight());
			tvNum.setCompoundDrawables(drawNew, null, null, null);
		}
		// addtime is parsed as a long and multiplied by 1000 before formatting, e.g. "1500000000"
		// becomes 1500000000000; a non-numeric value throws NumberFormatException.
		String dataStr = TimeUtil.getYearMonthAndDay(Long
				.parseLong(uice.addtime) * 1000);
		((TextView) vHeadView.findViewById(R.id.textView_time)).setText(dataStr);
		ImageView imageView = (ImageView) vHeadView
				.findViewById(R.id.imageView_img);

		// Tapping the photo toggles the operation bar and clears the input, resetting its hint.
		imageView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				if (rl_operation.getVisibility() == View.VISIBLE) {
					rl_operation.setVisibility(View.GONE);
				} else {
					rl_operation.setVisibility(View.VISIBLE);
				}
				edtvLevaeWords.setText("");
				edtvLevaeWords.setHint("留言");
			}
		});

		// Asks for the "_300." version of a "_150." image URL; a URL without that part is used
		// unchanged.
		String url = uice.img.replace("_150.", "_300.");

		imageLoader.displayImage(url, imageView, options,
				new ImageLoadingListener() {

					@Override
					public void onLoadingStarted(String imageUri, View view) {

					}

					@Override
					public void onLoadingFailed(String imageUri, View view,
							FailReason failReason) {

					}

					@Override
					public void onLoadingComplete(String imageUri, View view,
							Bitmap loadedImage) {

						// Only a completed load keeps the bitmap for sharing; the other callbacks
						// do nothing.
						mPhoto = loadedImage;
					}

					@Override
					public void onLoadingCancelled(String imageUri, View view) {

					}
				});
	}

	/**
	 * Loads the photo data for the message-list path. Non-null data dismisses the dialog, sets the
	 * like flag and builds the views; null data or a network error dismisses the dialog and shows
	 * a toast.
	 */
	private void requestHeadData(String uid) {

		final WandaRequest request = RequestApi.GetMessageInfoHeadRequest(uid,
				new AbsTypedRequestListener<MessageGetuserEntity>(
						MessageGetuserEntity.class) {

					@Override
					public void onSuccess(MessageGetuserEntity response) {

						uice = response.data;
						if (uice != null) {
							dismissLoadingDialog();
							// Computed here because initAttrs skips this on the message-list path.
							isClickedFavoriteToday = !utils
									.validation_IsCan_AddLile(activity,
											uice.imgid);
							inflateViewData();

						} else {
							dismissLoadingDialog();
							dealFailMsgByToast("获取笑脸失败", response, true);
						}
					}

					@Override
					public void onError(VolleyError error) {
						dismissLoadingDialog();
						dealErrorMsgByToast("获取笑脸失败", error, true);

						System.out.println("requestHeadData  error ");

					}
				});
		executeRequest(request);

	}

	/**
	 * 点赞列表头部数据
	 */
	private void requestLikeData() {

		// The like header text comes from getNameText; a failed, not-ok or null-name response
		// leaves the header as it is. addLike calls this again after each like.
		final WandaRequest request = RequestApi.getLikeListReq(1, 100, uice.imgid, new AbsRequestListener() {

			@Override
			public void onSuccess(String response) {

				LikeListResponse bean = new Gson().fromJson(response, LikeListResponse.class);
				if (bean.isOk()) {
					if (bean.getNameText() != null) {
						textView_like.setText(bean.getNameText());
						textView_like.setVisibility(View.VISIBLE);
					}

				}

			}

			@Override
			public void onError(VolleyError error) {

			}
		});
		executeRequest(request);
	}

	private void getReviewList() {
		// Sorts the returned comments by ReviewBean's own ordering before handing them to the
		// adapter; empty, not-ok or failed responses leave the list unchanged.
		final WandaRequest request = RequestApi.getReviewListReq(uice.imgid, new AbsRequestListener() {

			@Override
			public void onSuccess(String response) {

				ReviewResponse bean = new Gson().fromJson(response, ReviewResponse.class);
				if (bean.isOk()) {
					if (bean.data != null && bean.data.size() > 0) {
						Collections.sort(bean.data);
						adapter.addItem(bean.data, true);
					}
				}
			}

			@Override
			public void onError(VolleyError error) {

			}
		});

		executeRequest(request);
	}

	private void sendReply() {

		UserBean ub = getLoginUser();
		// Logged-out users are sent to login instead of posting.
		if (ub == null) {
			startActivity(new Intent(activity, LoginActivity.class));
		} else {
			String imid = uice.imgid;
			String bmuid;
			String bmuname;
			String type;
			if (checkReview != null) {
				// 二级留言
				bmuid = checkReview.send_uid;
				bmuname = checkReview.send_name;
				type = "2";
			} else {
				// 一级留言
				bmuid = uice.uid;
				bmuname = uice.realname;
				type = "1";
			}
			String uid = ub.uid;
			String uname = ub.realname;
			String content = edtvLevaeWords.getText().toString();
			// Empty input sends nothing and shows no dialog.
			if (!TextUtils.isEmpty(content)) {

				showLoadingDialog();
				WandaRequest request = RequestApi.getReviewReq(imid, bmuid, bmuname, uid, uname, content, type, new AbsRequestListener() {

					@Override
					public void onSuccess(String response) {

						dismissLoadingDialog();
						edtvLevaeWords.setText("");
						checkReview = null;
						ReviewResponse bean = new Gson().fromJson(response,
								ReviewResponse.class);
						if (bean.isOk()) {
							if (bean.data != null && bean.data.size() > 0) {
								// Comments in the reply response are added first, then the full
								// list is requested again.
								adapter.addItem(bean.data, true);
							}
							getReviewList();
						}
					}

					@Override
					public void onError(VolleyError error) {
						dismissLoadingDialog();
					}
				});
				executeRequest(request);
			}
		}
	}

	/**
	 * 点赞
	 */
	private void addLike(String imgid) {
		// With no logged-in user, uid and uname are sent as null.
		showLoadingDialog();
		UserBean ub = getLoginUser();
		String uid = null;
		String uname = null;
		if (ub != null) {
			uid = ub.uid;
			uname = ub.realname;
		}

		WandaRequest request = RequestApi.getLikeReq(imgid, uid, uname, new AbsRequestListener() {

			@Override
			public void onSuccess(String response) {

				dismissLoadingDialog();
				ResponseBase rb = new Gson().fromJson(response, ResponseBase.class);
				if (rb.isOk()) {
					int num = 0;
					try {
						 // On success the count goes up by one, e.g. "7" becomes 8 in uice and on
						 // screen; if num is not numeric, uice keeps its value and the view shows
						 // 0.
						 num = Integer.parseInt(uice.num);
						 num ++;
						uice.setNum(String.valueOf(num));
					} catch (NumberFormatException e) {
						
					}
					tvNum.setText(String.valueOf(num));
					Drawable drawNew = getResources().getDrawable(
							R.drawable.smile_red_heart);
					drawNew.setBounds(0, 0, drawNew.getMinimumWidth(),
							drawNew.getMinimumHeight());
					tvNum.setCompoundDrawables(drawNew, null, null, null);
					// Records today's like for this image, so a later validation_IsCan_AddLile
					// check refuses another like.
					utils.updateContentStatus(activity, uice.imgid);
					isClickedFavoriteToday = true;

					isClickedFavoriteThisTime = true;

					requestLikeData();

				} else {
					// A not-ok response shows the server's message and leaves the like state
					// unchanged.
					showToast(rb.msg);
				}

			}

			@Override
			public void onError(VolleyError error) {

				dismissLoadingDialog();
			}
		});
		executeRequest(request);
	}

	@Override
	protected void onDestroy() {

		// With the memory cache on, the bitmap belongs to the image loader, which shows it again.
		if (mPhoto != null && !options.isCacheInMemory()) {
			mPhoto.recycle();
		}
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		boolean bConsumer = false;
		// The back key goes through doNormalFinish and is consumed; every other key falls through
		// to the base class.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			doNormalFinish();
			bConsumer = true;
		} else {
			bConsumer = super.onKeyDown(keyCode, event);
		}
		return bConsumer;
	};
}
