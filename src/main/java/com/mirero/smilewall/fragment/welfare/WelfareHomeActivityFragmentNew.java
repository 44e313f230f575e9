/*
 * Shows the home page of a donation activity and fills it from two network replies: the activity
 * introduction, which supplies counts, invite state and which sections are visible, and the newest
 * donors, which fill a row of avatars. The init method uses fields set by initAttrs and findViews,
 * so those two must run first. Clicks use the invite state and inviter cached from the last
 * introduction reply to pick a detail screen, passing the activity id and a user id as extras. The
 * user bean is shared with AppContext, and reply data is copied into the app-wide welfare data for
 * other screens. A nested adapter draws the fixed procedure steps as a vertical timeline.
 */
package com.mirero.smilewall.fragment.welfare;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mirero.smilewall.AppContext;
import com.mirero.smilewall.BaseFragment;
import com.mirero.smilewall.R;
import com.mirero.smilewall.activity.welfare.WelfareAllDonorsActivity;
import com.mirero.smilewall.activity.welfare.WelfareDonationPathActivity;
import com.mirero.smilewall.activity.welfare.WelfareDonationSuccessActivity;
import com.mirero.smilewall.activity.welfare.WelfareHomeActivity;
import com.mirero.smilewall.activity.welfare.WelfareProcessActivity;
import com.mirero.smilewall.adapter.SmileWallMultipleAdapter;
import com.mirero.smilewall.bean.entity.UserBean;
import com.mirero.smilewall.bean.mode.entity.DonationCountInfo;
import com.mirero.smilewall.bean.mode.entity.InviterInfo;
import com.mirero.smilewall.bean.mode.entity.PublicWelfareActivityIntroduce;
import com.mirero.smilewall.bean.mode.entity.PublicWelfareActivitySimple;
import com.mirero.smilewall.bean.mode.entity.SmileJoinActivity;
import com.mirero.smilewall.bean.mode.res.PublicWelfareActivityIntroduceRes;
import com.mirero.smilewall.bean.mode.res.PublicWelfareActivityListRes;
import com.mirero.smilewall.bean.mode.res.SmileJoinActivityRes;
import com.mirero.smilewall.net.AbsTypedRequestListener;
import com.mirero.smilewall.net.RequestApi;
import com.mirero.smilewall.util.common.CommunityUtils;
import android.text.TextUtils;
import com.mirero.smilewall.view.ListViewLinearLayout;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import com.android.volley.Request;
import com.android.volley.VolleyError;

public class WelfareHomeActivityFragmentNew extends BaseFragment implements SmileWallMultipleAdapter.OnSmileWallClickListener {
	public static final int REQUEST_CODE_INVITE_FRIEND = 5254;

	/**
	 * Values of inviteStatus. DONE is set only when the introduction reply has a non-empty invite
	 * list and inv_status 1. It decides which screen the my-info tile opens and whether mode 2
	 * shows the certificate.
	 */
	private final static int INVITE_STATUS_NONE = 0;
	private final static int INVITE_STATUS_DONE = 1;

	private AppContext app;
	private UserBean userBean;
	private ArrayList<String> imageList;

	private TextView mForUs;
	private ListView mProcessLv;
	private ListViewLinearLayout mNewDonors;
	private View mNewDonorsMore;
	private View mPeopleInfo;
	private View mPackageInfo;
	private TextView mActivityPeopleCount;
	private TextView mActivityPackageCount;
	private TextView mActivityMyPackageCount;
	private TextView mActivityMyInviters;
	private TextView mActivityRightMsg;
	private TextView mInviterMsgTv;
	private ImageView mGoodsInfoPic;
	private ImageView mUserIv;
	private ImageView mInviterIv;
	private RelativeLayout mActivityMyInfoRlyt;
	private RelativeLayout mDonationLineRlyt;
	private LinearLayout mAcceptLlyt;
	private LinearLayout mJoinLlyt;
	private LinearLayout mInviteContainnerLlyt;
	private LinearLayout mJoinContainnerLlyt;
	private RelativeLayout mActivityProcessRlyt;
	private RelativeLayout mMyCertificateRlyt;
	/**
	 * Data from the last successful introduction reply, replaced on each success of requestData.
	 */
	private PublicWelfareActivityIntroduce actInfoBean;
	/**
	 * The inviter taken from the reply's info. While it is null, the donations-line click shows a
	 * dialog instead of opening a path screen.
	 */
	private InviterInfo inviterBean;
	/**
	 * Overlay made visible when requestData starts, and hidden again on both success and error.
	 */
	private View mCoveryV;

	private Context ctx;

	private WelfareHomeActivity activityBase;

	private SmileWallMultipleAdapter newDonorsAdapter;

	/**
	 * Receives the marquee container only if it is set before findViews runs. Otherwise callers
	 * can read the view later through getFliperView.
	 */
	private OnCommonViewPrepareCallback mCallback;

	private View mFliperContainner;

	/** 当前模式 */
	private int mode = 0;
	/** 邀请状态 */
	private int inviteStatus = INVITE_STATUS_NONE;

	/**
	 * Builds at most one Intent per click. Branches that only show a dialog leave it null, so no
	 * screen starts. The package and process tiles share a target, as do the people tile and the
	 * more-donors row.
	 */
	public void onClick(View v) {
		Intent it = null;
		switch (v.getId()) {
		case R.id.rlyt_package_info:
		case R.id.rlyt_activity_process_clickable:
			it = new Intent(ctx, WelfareProcessActivity.class);
			it.putExtra("extra_act_id", userBean.actid);
			break;
		case R.id.rlyt_activity_my_info:
			// Before the first introduction reply, inviteStatus is still NONE, so this tile opens
			// the success page with no extras.
			if (inviteStatus == INVITE_STATUS_DONE) {
				it = new Intent(ctx, WelfareDonationPathActivity.class);
				it.putExtra("extra_act_id", userBean.actid);
				it.putExtra("extra_uid", userBean.uid);// 显示自己的path
			} else {
				it = new Intent(ctx,WelfareDonationSuccessActivity.class);
			}
			break;
		case R.id.rlyt_person_info:
		case R.id.rlyt_more_donations:
			it = new Intent(ctx, WelfareAllDonorsActivity.class);
			it.putExtra("extra_act_id", userBean.actid);
			break;
		case R.id.rlyt_donations_line_clickable:// 查看邀请人
			if (inviterBean != null) {
				it = new Intent(ctx, WelfareDonationPathActivity.class);
				it.putExtra("extra_act_id", userBean.actid);
				// Passing the inviter's uid instead of the user's own makes the path screen follow
				// the inviter's chain.
				it.putExtra("extra_uid", inviterBean.uid);// 显示邀请人的path
			} else {
				showMsgByDialog("未能获取邀请人信息", false);
			}
			break;
		case R.id.rlyt_my_certificate_clickable:
			// 我的证书
			it = new Intent(ctx, WelfareDonationSuccessActivity.class);
			// The boolean extra separates certificate viewing from the plain success page that the
			// my-info tile opens.
			it.putExtra("mode", true);
			break;
		case R.id.llyt_accept_clickable:
		case R.id.llyt_invite_clickable:
			// 活动已结束，只提示用户
			showMsgByDialog("活动已结束，谢谢您的参与。",false);
			break;
		default:
			break;
		}

		if (it != null) {
			startActivity(it);
		}
	}

	@Override
	protected void initAttrs(Bundle arguments, Bundle savedInstanceState) {
		// The host is cast to WelfareHomeActivity, so this fragment only works inside that
		// activity. userBean is the same object as app.user, so any actid written through it is
		// seen app-wide.
		ctx = getActivity();
		app = ((AppContext) ctx.getApplicationContext());
		activityBase = (WelfareHomeActivity) getActivity();
		userBean = app.user;
		newDonorsAdapter = new SmileWallMultipleAdapter(containnerActivity);
	}

	@Override
	protected int getLayoutId() {
		return R.layout.fragment_welfare_home_activity_mode_new;
	}

	@Override
	protected void findViews(View rootView) {
		mCoveryV = findViewById(R.id.v_covery);
		mFliperContainner = findViewById(R.id.rlyt_marquee_containner);
		// Child views are looked up through their section container, so each lookup is scoped to
		// that part of the layout.
		mPeopleInfo = findViewById(R.id.llyt_activity_info).findViewById(R.id.rlyt_person_info);
		mPackageInfo = findViewById(R.id.llyt_activity_info).findViewById(R.id.rlyt_package_info);
		mActivityPeopleCount = (TextView) findViewById(R.id.llyt_activity_info).findViewById(R.id.people_count);
		mActivityPackageCount = (TextView) findViewById(R.id.llyt_activity_info).findViewById(R.id.package_count);
		mActivityMyPackageCount = (TextView) findViewById(R.id.rlyt_activity_my_info).findViewById(R.id.tv_info);
		mActivityMyInviters = (TextView) findViewById(R.id.rlyt_activity_my_info).findViewById(R.id.tv_my_inviters);
		mActivityRightMsg = (TextView) findViewById(R.id.rlyt_activity_my_info).findViewById(R.id.tv_right_arrow);
		mActivityMyInfoRlyt = (RelativeLayout) findViewById(R.id.rlyt_activity_my_info);
		mInviterMsgTv = (TextView) findViewById(R.id.llyt_invited_msg_containner).findViewById(R.id.tv_invite_msg);
		mInviterIv = (ImageView) findViewById(R.id.iv_invinter_head);
		mUserIv = (ImageView) findViewById(R.id.iv_user_head);
		mDonationLineRlyt = (RelativeLayout) findViewById(R.id.rlyt_donations_line_clickable);
		mAcceptLlyt = (LinearLayout) findViewById(R.id.llyt_accept_clickable);
		mJoinLlyt = (LinearLayout) findViewById(R.id.llyt_invite_clickable);
		mInviteContainnerLlyt = (LinearLayout) findViewById(R.id.llyt_invited_msg_containner);
		mJoinContainnerLlyt = (LinearLayout) findViewById(R.id.llyt_invite_btn_containner);
		mActivityProcessRlyt = (RelativeLayout) findViewById(R.id.rlyt_activity_process_clickable);
		mMyCertificateRlyt = (RelativeLayout) findViewById(R.id.rlyt_my_certificate_clickable);
		mForUs = (TextView) findViewById(R.id.tv_for_us);
		mProcessLv = (ListView) findViewById(R.id.lv_process);
		mNewDonors = (ListViewLinearLayout) findViewById(R.id.lvll_new_donors_clickable);
		mNewDonorsMore = findViewById(R.id.rlyt_more_donations);
		mGoodsInfoPic = (ImageView) findViewById(R.id.v_goods_info).findViewById(R.id.iv_goods_pic);

		// Fires here because the marquee container has just been found and can now be handed to
		// the host.
		if (mCallback != null) {
			mCallback.onCommonViewPrepared(mFliperContainner);
		}

		// Sizes the goods picture to 90% of the screen width, keeping a 315:253 ratio. For a 1080
		// px screen, scW = 972 and ivH = (972 / 315) * 253 ≈ 780.7, truncated to 780.
		int scW = (int) (CommunityUtils.getScreenWidthPX(getActivity()) * 9.0f / 10.0f);
		int ivH = (int) ((scW / 315.0f) * 253.0f);
		ViewGroup.LayoutParams params = mGoodsInfoPic.getLayoutParams();
		params.height = ivH;
		params.width = scW;
		mGoodsInfoPic.setLayoutParams(params);
	}

	@Override
	protected void init(Bundle arguments, Bundle savedInstanceState) {
		// Every tile registers this fragment as its listener, so all taps go through
		// onClick(View). Taps on a donor avatar go through onClick(SmileJoinActivity).
		mNewDonors.setAdapter(newDonorsAdapter);
		mPeopleInfo.setOnClickListener(this);
		mPackageInfo.setOnClickListener(this);
		mActivityMyInfoRlyt.setOnClickListener(this);
		mDonationLineRlyt.setOnClickListener(this);
		mAcceptLlyt.setOnClickListener(this);
		mJoinLlyt.setOnClickListener(this);
		mActivityProcessRlyt.setOnClickListener(this);
		mMyCertificateRlyt.setOnClickListener(this);
		mNewDonorsMore.setOnClickListener(this);
		newDonorsAdapter.setOnSmileClickListener(this);
		// The procedure steps come from a fixed string array resource, not from the network.
		mProcessLv.setAdapter(new ProcessAdapter(ctx.getResources().getStringArray(R.array.welfare_detail_activity_procedure)));

		// 处理“为我们”文字的分段缩进
		String srcToU = getResources().getString(R.string.welfare_home_for_us);
		fillToYouData(srcToU);

		// 设置头图
		ArrayList<Integer> imageIdList = new ArrayList<Integer>();
		imageIdList.add(R.drawable.welfare_home_head_pic);
		// The header is a single local drawable handed to the host activity as a one-element list.
		activityBase.updateImageListByResource(imageIdList);

		// Only the introduction and donor requests run here, using the actid already on the shared
		// user bean.
		requestActivityInfo();
	}

	@Override
	protected void finish(Bundle savedInstanceState) {

	}

	/**
	 * Splits the text on newlines and trims each paragraph. Every paragraph after the first gets
	 * eight non-breaking spaces in front, and a break tag goes between paragraphs but not after
	 * the last. For "A\nB", the result is A, a break, then eight spaces and B.
	 */
	private void fillToYouData(String srcToU) {
		String[] passages = srcToU.split("\n");
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < passages.length; i++) {
			String passage = passages[i];
			if (i == 0) {
				sb.append(passage.trim());
			} else {
				sb.append("&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;" + passage.trim());
			}
			if (i != (passages.length - 1)) {
				sb.append("<br\\>");
			}
		}
		// Html.fromHtml turns the entities and tags into spans, and the SPANNABLE buffer type
		// keeps them on the TextView.
		mForUs.setText(Html.fromHtml(sb.toString()), TextView.BufferType.SPANNABLE);
	}

	public void setOnCommonViewPrepareCallback(OnCommonViewPrepareCallback callback) {
		mCallback = callback;
	}

	public View getFliperView() {
		return mFliperContainner;
	}

	public interface OnCommonViewPrepareCallback {
		public void onCommonViewPrepared(View v);
	}

	/**
	 * Takes the first activity in the reply, stores its actid and images, then chains into
	 * requestActivityInfo. The loading dialog shown here is dismissed only on failure. On success
	 * it stays up until the chained requests dismiss it.
	 */
	private void requestActivitiesList() {
		showLoadingDialog();

		Request<?> request = RequestApi.getIntroduceList(userBean.uid, 1, 10, new AbsTypedRequestListener<PublicWelfareActivityListRes>(
				PublicWelfareActivityListRes.class) {

			@Override
			public void onSuccess(PublicWelfareActivityListRes response) {
				// A null, failed or empty reply all take the failure branch, which leaves actid
				// unchanged.
				if (response != null && response.isOk() && response.data != null && response.data.size() > 0) {
					PublicWelfareActivitySimple actInfo = response.data.get(0);
					// 取第一个活动的活动id
					userBean.actid = actInfo.actid;
					// 取第一个活动的图片列表
					imageList = actInfo.image;

					// 得到活动id，继续请求数据
					requestActivityInfo();
				} else {
					// 信息查询失败，提示用户
					dismissLoadingDialog();
					dealFailMsgByToast("获取活动数据失败", response, false);
				}
			}

			@Override
			public void onError(VolleyError error) {
				dismissLoadingDialog();
				dealErrorMsgByToast("", error, false);
			}
		});

		executeRequest(request);
	}

	/**
	 * Starts two separate requests that are not ordered against each other. Each shows and
	 * dismisses the loading dialog on its own. It is public so the host can refresh the page.
	 */
	public void requestActivityInfo() {
		// requestData reads app.user.actid, which is the same object as userBean, so both requests
		// use the same activity id.
		requestData(userBean.uid);
		requestNewDonorsIcon(userBean.actid);
	}

	/**
	 * The reply's version field is shown and stored as the people count, and goodsnum and pergood
	 * fill the package counts.
	 */
	private void updateInfoViews(PublicWelfareActivityIntroduce pwai) {
		mActivityPeopleCount.setText(getActivityPeopleInfo(pwai.version));
		mActivityPackageCount.setText(this.getActivityGoodsInfo(pwai.goodsnum));
		mActivityMyPackageCount.setText(getActivityMyInfo(pwai.pergood));

		// Each name is followed by the separator, and then the final character is cut off. For
		// names A and B, "我邀请了A、B、" becomes "我邀请了A、B". If inv_status is 1 with an empty list, or
		// any value other than 0 or 1, the texts and inviteStatus keep their earlier values.
		if ((pwai.invite != null) && (!pwai.invite.isEmpty()) && (pwai.inv_status == 1)) {
			StringBuffer sb = new StringBuffer("我邀请了");
			for (PublicWelfareActivityIntroduce.Invite inviter : pwai.invite) {
				sb.append(inviter.username);
				sb.append("、");
			}
			// 去掉末尾的分隔符
			mActivityMyInviters.setText(sb.toString().subSequence(0, sb.toString().length() - 1));
			mActivityRightMsg.setText("");
			inviteStatus = INVITE_STATUS_DONE;
		} else if (pwai.inv_status == 0) {
			mActivityMyInviters.setText("你还未邀请同事");
			mActivityRightMsg.setText("邀请");
			inviteStatus = INVITE_STATUS_NONE;
		}

		// Nothing is written to the invited-by message when the reply has no inviter.
		if (pwai.info != null) {
			mInviterMsgTv.setText(pwai.info.username + "邀请我参加");
		}

		// 存储统计数据
		if (app.welfareData.donationCountInfo == null) {
			app.welfareData.donationCountInfo = new DonationCountInfo();
			app.welfareData.donationCountInfo.goodsnum = pwai.goodsnum;
			app.welfareData.donationCountInfo.pergood = pwai.pergood;
			app.welfareData.donationCountInfo.peoplenum = pwai.version;
			app.welfareData.donationCountInfo.donornum = String.valueOf(pwai.donornum);
		}
	}

	/**
	 * Joins the two times with a grey separator, padded by non-breaking spaces.
	 */
	private Spanned getActivityDate(String startTime, String endTime) {
		String srouce = String.format("%s<font color='#666666'>&nbsp;至&nbsp;</font>%s", startTime, endTime);
		return Html.fromHtml(srouce);
	}

	/**
	 * The count is shown in red bold, padded with non-breaking spaces so it stands apart from the
	 * unit character.
	 */
	private Spanned getActivityPeopleInfo(String persons) {
		String srouce = String.format("<font color='#ff0000'><b>&nbsp;%s&nbsp;</b></font>人", persons);
		return Html.fromHtml(srouce);
	}

	private Spanned getActivityGoodsInfo(String goods) {
		String srouce = String.format("<font color='#ff0000'><b>&nbsp;%s&nbsp;</b></font>个", goods);
		return Html.fromHtml(srouce);
	}

	private Spanned getActivityMyInfo(String goods) {
		String srouce = String.format("我已购买<font color='#ff0000'>&nbsp;%s&nbsp;</font>个爱心书包", goods);
		return Html.fromHtml(srouce);
	}

	/**
	 * 请求活动介绍数据并更新页面
	 * 
	 * @param uid
	 */
	private void requestData(String uid) {
		// The overlay goes up together with the loading dialog, and both come down on success and
		// on error.
		mCoveryV.setVisibility(View.VISIBLE);
		showLoadingDialog();
		Request<?> request = RequestApi.getIntroduce(uid, app.user.actid, new AbsTypedRequestListener<PublicWelfareActivityIntroduceRes>(
				PublicWelfareActivityIntroduceRes.class) {

			@Override
			public void onSuccess(PublicWelfareActivityIntroduceRes response) {
				dismissLoadingDialog();
				mCoveryV.setVisibility(View.GONE);
				if (response != null && response.isOk()) {
					actInfoBean = response.data;

					// 更新页面
					imageList = actInfoBean.image;
					inviterBean = actInfoBean.info;
					// updateInfoViews must run first, because updateActivityInviteMode reads the
					// inviteStatus it sets in mode 2 to decide whether to show the certificate.
					updateInfoViews(actInfoBean);
					updateActivityInviteMode(actInfoBean);

					app.welfareData.actInfo = actInfoBean;// 存储一下活动信息
					app.welfareData.imageList = imageList;// 存储活动图片信息
				} else {
					dealFailMsgByDialog("获取活动介绍失败！", response, false);
				}

			}

			@Override
			public void onError(VolleyError error) {
				dismissLoadingDialog();
				mCoveryV.setVisibility(View.GONE);
				dealErrorMsgByDialog("获取活动介绍失败！", error, false);
			}
		});
		executeRequest(request);
	}

	/**
	 * Fetches the newest donors for the given activity and passes them to the avatar row. Failures
	 * only show a toast.
	 */
	private void requestNewDonorsIcon(String actid) {
		showLoadingDialog();
		Request<?> request = RequestApi.SmileJoinNewRequest(actid, new AbsTypedRequestListener<SmileJoinActivityRes>(SmileJoinActivityRes.class) {

			@Override
			public void onSuccess(SmileJoinActivityRes result) {
				dismissLoadingDialog();
				if (result != null && result.isOk()) {

					updateDonorsIconView(result.data);
				} else {
					dealFailMsgByToast(null, result, false);
				}

			}

			@Override
			public void onError(VolleyError error) {
				dismissLoadingDialog();
				dealErrorMsgByToast(null, error, false);
			}
		});

		executeRequest(request);
	}

	private void updateActivityInviteMode(PublicWelfareActivityIntroduce actInfoBean) {

		// Status 0 shows the join buttons, 1 shows who invited the user, and 2 adds the user's
		// info and process tiles. Any other value leaves every view as it was.
		mode = actInfoBean.status;

		switch (mode) {
		case 0:// 显示参与按钮
			mInviteContainnerLlyt.setVisibility(View.GONE);
			mJoinContainnerLlyt.setVisibility(View.VISIBLE);
			mActivityMyInfoRlyt.setVisibility(View.GONE);
			break;
		case 1:// 显示邀请信息
			mJoinContainnerLlyt.setVisibility(View.GONE);
			mInviteContainnerLlyt.setVisibility(View.VISIBLE);
			if (!TextUtils.isEmpty(userBean.headpic)) {
				app.imageLoader.displayImage(userBean.headpic, mUserIv, app.imageLoaderDefaultOptions);
			}

			mActivityMyInfoRlyt.setVisibility(View.GONE);

			// inviterBean was assigned from actInfoBean.info just before this call, so this check
			// guards the info.image read.
			if (inviterBean != null) {
				app.imageLoader.displayImage(actInfoBean.info.image, mInviterIv, app.imageLoaderDefaultOptions);
			}

			break;
		case 2:// 显示参与按钮、我的信息和活动过程
			mInviteContainnerLlyt.setVisibility(View.GONE);
			mJoinContainnerLlyt.setVisibility(View.VISIBLE);
			mActivityMyInfoRlyt.setVisibility(View.VISIBLE);
			mActivityProcessRlyt.setVisibility(View.VISIBLE);

			// The certificate tile is only made visible here, never hidden, so once shown it stays
			// shown while this view lives.
			if (inviteStatus == INVITE_STATUS_DONE) {
				// 已邀请时显示我的证书
				mMyCertificateRlyt.setVisibility(View.VISIBLE);
			}
			break;
		default:
			break;
		}
	}

	private void updateDonorsIconView(ArrayList<SmileJoinActivity> list) {
		// After the adapter takes the list, fillLinearLayout rebuilds the displayed avatar rows
		// from it.
		newDonorsAdapter.addItem(list, true);
		mNewDonors.fillLinearLayout();
	}

	@Override
	public void onClick(SmileJoinActivity sja) {
		Intent it = new Intent(ctx, WelfareDonationPathActivity.class);
		it.putExtra("extra_act_id", userBean.actid);
		it.putExtra("extra_uid", String.valueOf(sja.uid));
		startActivity(it);
	}

	/**
	 * Turns each procedure string into a timeline row. The connector lines before and after a row
	 * and its icon depend only on the row's position.
	 */
	class ProcessAdapter extends BaseAdapter {
		private List<String> dataList;

		/**
		 * 图标按位置循环使用
		 */
		final int[] ICON_ID_ARRAY = { R.drawable.welfare_home_process_icon_one, R.drawable.welfare_home_process_icon_two,
				R.drawable.welfare_home_process_icon_three, R.drawable.welfare_home_process_icon_four };

		public ProcessAdapter(List<String> dataList) {
			this.dataList = dataList;
		}

		/**
		 * Arrays.asList wraps the array in a fixed-size list, which is enough here because the
		 * list is only read.
		 */
		public ProcessAdapter(String[] dataList) {
			this(Arrays.asList(dataList));
		}

		public int getCount() {
			return dataList == null ? 0 : dataList.size();
		}

		/**
		 * getItem and getItemId return constants, because getView reads dataList directly by
		 * position.
		 */
		public Object getItem(int position) {
			return null;
		}

		public long getItemId(int position) {
			return 0;
		}

		/**
		 * Recycles rows through a ViewHolder stored as the view's tag, so findViewById runs only
		 * when a row is first inflated.
		 */
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				View rootView = WelfareHomeActivityFragmentNew.this.getLayoutInflater(null).inflate(R.layout.layout_welfare_home_act_process_item,
						null, false);
				holder.topLine = rootView.findViewById(R.id.top_line);
				holder.bottomLine = rootView.findViewById(R.id.bom_line);
				holder.content = (TextView) rootView.findViewById(R.id.tv_process);
				holder.divider = rootView.findViewById(R.id.divider);
				holder.icon = (ImageView) rootView.findViewById(R.id.icon);
				rootView.setTag(holder);
				convertView = rootView;
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			// The top line is hidden on the first row, and the bottom line and divider on the
			// last, so connectors only join neighbouring steps. A one-step list hides both lines.
			if (position == 0) {
				holder.topLine.setVisibility(View.INVISIBLE);
			} else {
				holder.topLine.setVisibility(View.VISIBLE);
			}

			// 最后一个，隐藏底线和分隔线
			if (position == getCount() - 1) {
				holder.bottomLine.setVisibility(View.INVISIBLE);
				holder.divider.setVisibility(View.GONE);
			} else {
				holder.bottomLine.setVisibility(View.VISIBLE);
				holder.divider.setVisibility(View.VISIBLE);
			}

			// The index is position modulo the smaller of the row count and 4. With six steps, the
			// rows get icons 0, 1, 2, 3, 0, 1. With three steps, the modulus is 3, giving icons 0,
			// 1, 2. getView runs only when getCount is above zero, so the modulus is never zero.
			holder.icon.setImageResource(ICON_ID_ARRAY[position % Math.min(getCount(), ICON_ID_ARRAY.length)]);
			holder.content.setText(dataList.get(position));

			return convertView;

		}

		class ViewHolder {
			View topLine;
			ImageView icon;
			View divider;
			View bottomLine;
			TextView content;
		}
	}
}
