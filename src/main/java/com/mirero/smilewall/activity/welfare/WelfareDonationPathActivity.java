/*
 * Shows a welfare activity's donation chain for one user: who invited them, their own purchase
 * count, and up to three people they invited, fetched with a Volley request keyed by uid and
 * actId. Each successful response is written into two parallel copies of the same layout: the
 * on-screen views and the copies under containner_anim held in animHolder. Tapping an avatar whose
 * container carries a DonationPathSub tag switches uid to that person and starts a new request. At
 * the same time, a copy of the tapped avatar flies toward the self position inside
 * mAnimContainner. The fetch and the flight can finish in either order, and the flags guarded by
 * lock make the later of the two reveal the scroll view and fade the avatars in.
 */
package com.mirero.smilewall.activity.welfare;

import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.mirero.smilewall.BaseActivity;
import com.mirero.smilewall.R;
import com.mirero.smilewall.bean.mode.entity.DonationPath;
import com.mirero.smilewall.bean.mode.entity.DonationPathSub;
import com.mirero.smilewall.bean.mode.res.DonationPathRes;
import com.mirero.smilewall.net.AbsTypedRequestListener;
import com.mirero.smilewall.net.RequestApi;
import com.mirero.smilewall.util.common.CommunityUtils;

import java.util.ArrayList;

import com.android.volley.Request;
import com.android.volley.VolleyError;

public class WelfareDonationPathActivity extends BaseActivity implements Animation.AnimationListener {

	/**
	 * Overlay that hosts the flying avatar copy during a tap and stands in, empty, for the content
	 * during the first load; it and mMainContainner are toggled so one is hidden while the other
	 * shows.
	 */
	private FrameLayout mAnimContainner;

	private RelativeLayout mMainRlyt;
	private ScrollView mMainContainner;
	private View mTitleContainner;
	private ImageButton mBackBtn;
	private TextView mTitle;
	private ImageView mInviterIcon;
	private View mInviterIconContainner;
	private TextView mInviterName;
	private LinearLayout mInviterLlyt;
	private RelativeLayout mSubContainner;
	private ImageView mSelfIcon;
	private View mSelfIconContainner;
	private TextView mSelfName;
	private TextView mSelfPackageMsg;
	private TextView mSelfPartnerMsg;

	/**
	 * Three fixed partner slots, index 0 to 2 matching p_one, p_two and p_three; fillViews never
	 * shows more than three partners.
	 */
	private PartnerViewHolder[] partnerHolderArr = new PartnerViewHolder[3];

	private AnimHolder animHolder;

	/**
	 * The five main-view avatars, in the order inviter, self, then the three partners, that
	 * addShowAnim fades in after a load.
	 */
	private ArrayList<ImageView> imageList = new ArrayList<>();

	private String actId;
	/**
	 * uid starts as the intent extra and is replaced by the tapped person's uid, so every later
	 * request loads that person's chain; actId stays fixed.
	 */
	private String uid;
	/**
	 * Monitor for the two completion flags below; initAttrs points it at the activity itself.
	 */
	private Object lock;
	/**
	 * A tap resets both flags to false, and whichever of the request callback or onAnimationEnd
	 * sets its flag last sees the other already true and reveals the content. isAnimationFinish
	 * starts true, so nothing waits on an animation before the first tap.
	 */
	private boolean isAnimationFinish = true;
	private boolean isLoadDataFinish = false;

	private static final int UI_STATE_NO_INVINTER = 0;
	private static final int UI_STATE_INVITED_BY_OTHER = 1;
	/**
	 * fillViews records in currentUiStatus whether an inviter row is shown; onClick copies it into
	 * lastUiStatus before loading the next person.
	 */
	private int lastUiStatus = UI_STATE_NO_INVINTER;
	private int currentUiStatus = UI_STATE_NO_INVINTER;

	/**
	 * A single 1 s fade-in instance is started on every avatar in imageList, so all five fade in
	 * together.
	 */
	private void addShowAnim() {
		AlphaAnimation alphaAnim = new AlphaAnimation(0f, 1f);
		alphaAnim.setDuration(1000);
		for (ImageView iv : imageList) {
			iv.startAnimation(alphaAnim);
		}
	}

	@Override
	protected void initAttrs() {
		super.initAttrs();
		lock = this;
		actId = getIntent().getStringExtra("extra_act_id");
		uid = getIntent().getStringExtra("extra_uid");
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_public_welfare_activity_donation_path_new;
	}

	@Override
	protected void initView() {

		mAnimContainner = (FrameLayout) findViewById(R.id.flyt_anim);
		mMainRlyt = (RelativeLayout) findViewById(R.id.rlyt_main_containner);
		mMainContainner = (ScrollView) findViewById(R.id.sv_content);
		mTitleContainner = findViewById(R.id.rl_nav);
		mBackBtn = (ImageButton) findViewById(R.id.ib_back);
		mTitle = (TextView) findViewById(R.id.tv_title);
		// The inviter and self includes both contain an iv_icon, so each lookup goes through its
		// own parent to reach the right one.
		mInviterIcon = (ImageView) findViewById(R.id.inviter).findViewById(R.id.iv_icon);
		mInviterIconContainner = findViewById(R.id.inviter);
		mInviterName = (TextView) findViewById(R.id.tv_inviter_name);
		mInviterLlyt = (LinearLayout) findViewById(R.id.llyt_inviter);
		mSubContainner = (RelativeLayout) findViewById(R.id.rlyt_subs);
		imageList.add(mInviterIcon);

		mSelfIcon = (ImageView) findViewById(R.id.self).findViewById(R.id.iv_icon);
		mSelfIconContainner = findViewById(R.id.self);
		mSelfName = (TextView) findViewById(R.id.tv_self_name);
		mSelfPackageMsg = (TextView) findViewById(R.id.tv_self_package_msg);
		mSelfPartnerMsg = (TextView) findViewById(R.id.tv_self_partners_msg);
		imageList.add(mSelfIcon);

		// Each partner include repeats the tv_name, tv_msg and icon ids, so lookups are scoped to
		// p_one, p_two or p_three; the icon container later gets the click listener and the
		// DonationPathSub tag.
		PartnerViewHolder holder;
		holder = new PartnerViewHolder();
		holder.name = (TextView) findViewById(R.id.p_one).findViewById(R.id.tv_name);
		holder.msg = (TextView) findViewById(R.id.p_one).findViewById(R.id.tv_msg);
		holder.icon = (ImageView) findViewById(R.id.p_one).findViewById(R.id.icon).findViewById(R.id.iv_icon);
		holder.iconContainner = findViewById(R.id.p_one).findViewById(R.id.icon);
		imageList.add(holder.icon);
		partnerHolderArr[0] = holder;

		holder = new PartnerViewHolder();
		holder.name = (TextView) findViewById(R.id.p_two).findViewById(R.id.tv_name);
		holder.msg = (TextView) findViewById(R.id.p_two).findViewById(R.id.tv_msg);
		holder.icon = (ImageView) findViewById(R.id.p_two).findViewById(R.id.icon).findViewById(R.id.iv_icon);
		holder.iconContainner = findViewById(R.id.p_two).findViewById(R.id.icon);
		imageList.add(holder.icon);
		partnerHolderArr[1] = holder;

		holder = new PartnerViewHolder();
		holder.name = (TextView) findViewById(R.id.p_three).findViewById(R.id.tv_name);
		holder.msg = (TextView) findViewById(R.id.p_three).findViewById(R.id.tv_msg);
		holder.icon = (ImageView) findViewById(R.id.p_three).findViewById(R.id.icon).findViewById(R.id.iv_icon);
		holder.iconContainner = findViewById(R.id.p_three).findViewById(R.id.icon);
		imageList.add(holder.icon);
		partnerHolderArr[2] = holder;

		animHolder = new AnimHolder();
		// Must run after animHolder is created, since it fills that holder's fields.
		findAnimComponents();
	}

	/**
	 * Binds animHolder to the second copy of the layout under containner_anim, scoping every
	 * lookup to that container so it cannot return the same-id views of the main copy.
	 */
	private void findAnimComponents() {
		animHolder.animContainner = findViewById(R.id.containner_anim);

		animHolder.mMainRlyt = (RelativeLayout) findViewById(R.id.containner_anim)
				.findViewById(R.id.rlyt_main_containner);
		animHolder.mInviterIcon = (ImageView) findViewById(R.id.containner_anim).findViewById(R.id.inviter)
				.findViewById(R.id.iv_icon);
		animHolder.mInviterIconContainner = findViewById(R.id.containner_anim).findViewById(R.id.inviter);
		animHolder.mInviterName = (TextView) findViewById(R.id.containner_anim).findViewById(R.id.tv_inviter_name);
		animHolder.mInviterLlyt = (LinearLayout) findViewById(R.id.containner_anim).findViewById(R.id.llyt_inviter);
		animHolder.mSubContainner = (RelativeLayout) findViewById(R.id.containner_anim).findViewById(R.id.rlyt_subs);

		animHolder.mSelfIcon = (ImageView) findViewById(R.id.containner_anim).findViewById(R.id.self)
				.findViewById(R.id.iv_icon);
		animHolder.mSelfIconContainner = findViewById(R.id.containner_anim).findViewById(R.id.self);
		animHolder.mSelfName = (TextView) findViewById(R.id.containner_anim).findViewById(R.id.tv_self_name);
		animHolder.mSelfPackageMsg = (TextView) findViewById(R.id.containner_anim)
				.findViewById(R.id.tv_self_package_msg);
		animHolder.mSelfPartnerMsg = (TextView) findViewById(R.id.containner_anim)
				.findViewById(R.id.tv_self_partners_msg);

		PartnerViewHolder holder;
		holder = new PartnerViewHolder();
		holder.name = (TextView) findViewById(R.id.containner_anim).findViewById(R.id.p_one).findViewById(R.id.tv_name);
		holder.msg = (TextView) findViewById(R.id.containner_anim).findViewById(R.id.p_one).findViewById(R.id.tv_msg);
		holder.icon = (ImageView) findViewById(R.id.containner_anim).findViewById(R.id.p_one).findViewById(R.id.icon)
				.findViewById(R.id.iv_icon);
		holder.iconContainner = findViewById(R.id.containner_anim).findViewById(R.id.p_one).findViewById(R.id.icon);
		animHolder.partnerHolderArr[0] = holder;

		holder = new PartnerViewHolder();
		holder.name = (TextView) findViewById(R.id.containner_anim).findViewById(R.id.p_two).findViewById(R.id.tv_name);
		holder.msg = (TextView) findViewById(R.id.containner_anim).findViewById(R.id.p_two).findViewById(R.id.tv_msg);
		holder.icon = (ImageView) findViewById(R.id.containner_anim).findViewById(R.id.p_two).findViewById(R.id.icon)
				.findViewById(R.id.iv_icon);
		holder.iconContainner = findViewById(R.id.containner_anim).findViewById(R.id.p_two).findViewById(R.id.icon);
		animHolder.partnerHolderArr[1] = holder;

		holder = new PartnerViewHolder();
		holder.name = (TextView) findViewById(R.id.containner_anim).findViewById(R.id.p_three)
				.findViewById(R.id.tv_name);
		holder.msg = (TextView) findViewById(R.id.containner_anim).findViewById(R.id.p_three).findViewById(R.id.tv_msg);
		holder.icon = (ImageView) findViewById(R.id.containner_anim).findViewById(R.id.p_three).findViewById(R.id.icon)
				.findViewById(R.id.iv_icon);
		holder.iconContainner = findViewById(R.id.containner_anim).findViewById(R.id.p_three).findViewById(R.id.icon);
		animHolder.partnerHolderArr[2] = holder;
	}

	@Override
	protected void initData() {
		mTitle.setText("查看爱心接力");
		// true shows the loading dialog and keeps the content hidden until the first response.
		requestDonationPath(true);
	}

	@Override
	protected void setListener() {
		// onClick acts on the back button and on views tagged with a DonationPathSub; those tags
		// are set in fillViews and inflateSubView.
		mInviterIconContainner.setOnClickListener(this);
		mSelfIcon.setOnClickListener(this);
		partnerHolderArr[0].iconContainner.setOnClickListener(this);
		partnerHolderArr[1].iconContainner.setOnClickListener(this);
		partnerHolderArr[2].iconContainner.setOnClickListener(this);
		mBackBtn.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v == mBackBtn) {
			finish();
		}

		// Avatar containers carry their person as the tag; cleared partner slots have a null tag
		// and are ignored here.
		Object tag = v.getTag();
		if (tag != null && tag instanceof DonationPathSub) {
			DonationPathSub bean = ((DonationPathSub) tag);
			String uid = bean.uid;
			// An empty uid or "0" means the person has not joined, so only a dialog appears and no
			// request or animation starts.
			if (TextUtils.isEmpty(uid) || "0".equals(uid.trim())) {
				showMsgByDialog("查看用户详情", "此用户还未参加活动", false);
			} else {
				// Both flags are reset before the request and the animation start, so neither
				// finishing alone can reveal the content.
				synchronized (lock) {
					isAnimationFinish = false;
					isLoadDataFinish = false;
				}

				this.uid = uid;
				lastUiStatus = currentUiStatus;
				// false skips the loading dialog; the reveal is coordinated with the animation
				// instead of happening on arrival.
				requestDonationPath(false);

				inflateAnimView(bean, v);
			}
		}

	}

	/**
	 * Clears the overlay, adds a copy of the tapped avatar at the tapped view's size and position,
	 * and hides the main scroll view. The inviter copy uses the small round icon and slides
	 * straight down while growing. A partner copy uses the large icon, blue when money is above
	 * zero and gray otherwise, and slides toward the self avatar. Both fade out, and the set's end
	 * calls onAnimationEnd here.
	 */
	private void inflateAnimView(DonationPathSub bean, View v) {
		mAnimContainner.removeAllViews();
		{
			int[] locations1 = new int[2];
			int[] locations2 = new int[2];

			// Window coordinates of the tapped view and of the self avatar; their difference sets
			// the path.
			v.getLocationInWindow(locations1);
			mSelfIconContainner.getLocationInWindow(locations2);

			View vv;
			if (bean.isInviter) {
				vv = getLayoutInflater().inflate(
						R.layout.layout_welfare_path_small_round_icon_white, null);
			} else {
				// money must parse as a number; Double.valueOf throws on a null or non-numeric
				// string.
				if (Double.valueOf(bean.money) > 0) {
					vv = getLayoutInflater().inflate(
							R.layout.layout_welfare_path_round_icon_white, null);
					vv.setBackgroundResource(R.drawable.welfare_path_large_circle_blue);
				} else {
					vv = getLayoutInflater().inflate(
							R.layout.layout_welfare_path_round_icon_white, null);
					vv.setBackgroundResource(R.drawable.welfare_path_large_circle_gray);
				}
			}

			app.imageLoader.displayImage(bean.image,
					((ImageView) vv.findViewById(R.id.iv_icon)), app.imageLoaderRoundOptions);

			FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(v.getWidth(),
					v.getHeight());

			// Start position in overlay terms: window coordinates are shifted up by the title bar
			// height and scaled by fixed factors, e.g. a tap at x=200, y=600 with a 100 px title
			// gives leftMargin 194 and topMargin 475.
			params.leftMargin = (int) (locations1[0] * 0.97);
			params.topMargin = (int) ((locations1[1] - mTitleContainner.getHeight()) * 0.95);

			vv.setLayoutParams(params);

			mAnimContainner.addView(vv);

			long duration = 800;

			Animation trans;
			if (bean.isInviter) {// inviter move downwards at top
				int fromLeft = 0;
				int fromTop = 0;
				int toLeft = 0;
				// Vertical move only, ending at 70% of the self avatar's adjusted top, measured
				// from the start margin; with self at y=900, a 100 px title and topMargin 95, the
				// copy moves (900-100)*0.7-95 = 465 px down.
				int toTop = (int) ((locations2[1] - mTitleContainner.getHeight()) * 0.7 - params.topMargin);

				trans = new TranslateAnimation(fromLeft, toLeft, fromTop, toTop);
			} else {
				// big icon moves toward the self icon
				int hDiv = (int) (locations2[0] * 0.97 - params.leftMargin);
				int vDiv = (int) ((locations2[1] - mTitleContainner.getHeight()) * 0.8 - params.topMargin);
				int fromLeft = 0;
				int fromTop = 0;
				int toLeft = hDiv;
				int toTop = vDiv;

				int[] screens = new int[2];
				screens[0] = CommunityUtils.getScreenWidthPX(activity);
				screens[1] = CommunityUtils.getScreenHeightPX(activity);
				// Duration counts whole steps of a third of the screen diagonal, truncated. On a
				// 1080x1920 screen a step is about 734 px, so a 500 px path gives 0 and then the
				// 800 ms floor, while a 1500 px path gives 2 x 1000 = 2000 ms.
				double distance = Math.sqrt(hDiv * hDiv + vDiv * vDiv);
				double screenSPump = Math.sqrt(screens[0] * screens[0] + screens[1] * screens[1])
						/ 3;
				duration = ((int) (distance / screenSPump)) * 1000;
				if (duration < 800) {
					duration = 800;
				}
				trans = new TranslateAnimation(fromLeft, toLeft, fromTop, toTop);
			}

			// fillAfter keeps the copy at its end point until the overlay is cleared, instead of
			// snapping back to the start.
			trans.setFillAfter(true);
			trans.setDuration(duration);

			// The 600 ms fade is shorter than any slide, which lasts at least 800 ms, so the copy
			// vanishes before arriving; fillAfter keeps it invisible.
			AlphaAnimation alpha = new AlphaAnimation(1.0f, 0.0f);
			alpha.setDuration(600);
			alpha.setFillAfter(true);
			// false lets children keep their own interpolators; with no duration set on the set,
			// each child runs for its own duration and the set ends with the longest.
			AnimationSet set = new AnimationSet(false);

			if (bean.isInviter) {
				// Grows the inviter copy by about 1.43x around its center over the same duration
				// as the slide.
				float scalePump = 1.4285715f;
				Animation scale = new ScaleAnimation(1f, scalePump, 1f, scalePump,
						Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);

				scale.setFillAfter(true);
				scale.setDuration(duration);
				set.addAnimation(trans);
				set.addAnimation(scale);
				set.addAnimation(alpha);
				set.setAnimationListener(this);

				vv.startAnimation(set);
			} else {
				set.addAnimation(alpha);
				set.addAnimation(trans);
				set.setAnimationListener(this);

				vv.startAnimation(set);
			}
		}

		// Hides the content and the containner_anim copy so only the flying avatar shows until a
		// reveal swaps them back.
		mAnimContainner.setVisibility(View.VISIBLE);
		mMainContainner.setVisibility(View.GONE);
		animHolder.animContainner.setVisibility(View.GONE);
	}

	/**
	 * With showLoading, blanks the overlay, hides the content and shows the dialog before
	 * requesting; without it, inflateAnimView sets up the overlay instead.
	 */
	private void requestDonationPath(boolean showLoading) {
		if (showLoading) {
			mAnimContainner.removeAllViews();
			mAnimContainner.setVisibility(View.VISIBLE);
			mMainContainner.setVisibility(View.GONE);

			showLoadingDialog();
		}

		requestData(showLoading);
	}

	/**
	 * The first load reveals content as soon as its response arrives, whereas a tap-triggered load
	 * only marks itself done and leaves the reveal to the animation if that is still running.
	 */
	private void requestData(final boolean showLoading) {
		Request<?> request = RequestApi.getDonationPathRequest(uid, actId, "",
				new AbsTypedRequestListener<DonationPathRes>(DonationPathRes.class) {

					@Override
					public void onSuccess(DonationPathRes response) {
						// A failed or not-ok response shows a dialog but still reaches the reveal
						// below, leaving the previous data in the views.
						if (response == null || !response.isOk()) {
							dealFailMsgByDialog("获取人物信息失败！", response, false);
						} else {
							fillViews(response.data);
						}

						if (showLoading) {
							mAnimContainner.setVisibility(View.GONE);
							mMainContainner.setVisibility(View.VISIBLE);

							dismissLoadingDialog();
							addShowAnim();
						} else {
							synchronized (lock) {
								isLoadDataFinish = true;
								// The reveal runs only while the overlay is still visible.
								if (isAnimationFinish && mAnimContainner.isShown()) {
									dealAfterLoading();
								}
							}
						}
					}

					@Override
					public void onError(VolleyError error) {
						if (showLoading) {
							dismissLoadingDialog();

							mAnimContainner.setVisibility(View.GONE);
							mMainContainner.setVisibility(View.VISIBLE);
						} else {
							synchronized (lock) {
								isLoadDataFinish = true;
								// Unlike onSuccess, this reveal does not check
								// mAnimContainner.isShown(); the views keep the previous person's
								// data.
								if (isAnimationFinish) {
									dealAfterLoading();
								}
							}
						}

						// Runs on both paths, after any reveal.
						dealErrorMsgByDialog("获取人物信息失败！", error, false);
					}
				});
		executeRequest(request);
	}

	/**
	 * Shared finish step for a tap: swaps the overlay for the content and fades the avatars in.
	 */
	private void dealAfterLoading() {
		mAnimContainner.setVisibility(View.GONE);
		mMainContainner.setVisibility(View.VISIBLE);
		addShowAnim();
	}

	/**
	 * Writes one response into both the main views and animHolder's copy: the inviter row, the
	 * self name, avatar and purchase count, up to three partner slots and the line naming the
	 * invited partners.
	 */
	private void fillViews(DonationPath data) {
		/* invited by other */
		if (data.invper == null || data.isInitiator()) {
			// With no inviter, or when the user started the chain, the inviter row is hidden in
			// both copies.
			mInviterLlyt.setVisibility(View.GONE);
			mInviterName.setVisibility(View.GONE);

			animHolder.mInviterLlyt.setVisibility(View.GONE);
			animHolder.mInviterName.setVisibility(View.GONE);

			currentUiStatus = UI_STATE_NO_INVINTER;
		} else {
			// Marking the inviter makes a later tap on it use the small icon and the downward
			// slide in inflateAnimView.
			data.invper.isInviter = true;

			mInviterLlyt.setVisibility(View.VISIBLE);
			mInviterName.setVisibility(View.VISIBLE);
			mInviterName.setText(String.format("由%s邀请",
					data.invper.username));
			app.imageLoader.displayImage(data.invper.image, mInviterIcon,
					app.imageLoaderRoundOptions);
			// onClick reads this tag to load the inviter's own chain.
			mInviterIconContainner.setTag(data.invper);

			animHolder.mInviterLlyt.setVisibility(View.VISIBLE);
			animHolder.mInviterName.setVisibility(View.VISIBLE);
			animHolder.mInviterName.setText(String.format(
					"由%s邀请", data.invper.username));
			app.imageLoader.displayImage(data.invper.image, animHolder.mInviterIcon,
					app.imageLoaderRoundOptions);

			currentUiStatus = UI_STATE_INVITED_BY_OTHER;
		}

		/* self info */
		mSelfName.setText(data.username);
		app.imageLoader.displayImage(data.image, mSelfIcon, app.imageLoaderRoundOptions);
		// pergood becomes the red count; the animHolder copy below gets the same text.
		mSelfPackageMsg.setText(getHtml("已购买%s个爱心书包",
				new SpanMessage(data.pergood, "#ff0000")));

		animHolder.mSelfName.setText(data.username);
		app.imageLoader.displayImage(data.image, animHolder.mSelfIcon, app.imageLoaderRoundOptions);
		animHolder.mSelfPackageMsg.setText(getHtml("已购买%s个爱心书包",
				new SpanMessage(data.pergood, "#ff0000")));

		/* partners info */
		String[] partnersName = null;
		if (data.sub != null && data.sub.size() > 0) {
			mSubContainner.setVisibility(View.VISIBLE);
			animHolder.mSubContainner.setVisibility(View.VISIBLE);

			int i = 0;
			// Capped at three so getInviteMsg names only the shown partners; the i < 3 guard skips
			// further entries while the loop still walks them.
			partnersName = new String[Math.min(data.sub.size(), 3)];
			for (DonationPathSub partner : data.sub) {
				if (i < 3) {
					partnersName[i] = partner.username;
					inflateSubView(partnerHolderArr[i], partner);
					inflateSubView(animHolder.partnerHolderArr[i], partner);
					i++;
				}
			}
			for (; i < 3; i++) { // 空出的位置不留上一位用户的伙伴
				clearSubView(partnerHolderArr[i]);
				clearSubView(animHolder.partnerHolderArr[i]);
			}
		} else {
			// With no partners the slots are only hidden, not cleared; INVISIBLE keeps the block's
			// space in the layout.
			mSubContainner.setVisibility(View.INVISIBLE);
			animHolder.mSubContainner.setVisibility(View.INVISIBLE);
		}
		// partnersName stays null when there are no partners, which yields the placeholder text.
		mSelfPartnerMsg.setText(Html.fromHtml(getInviteMsg(partnersName)));
		animHolder.mSelfPartnerMsg.setText(Html.fromHtml(getInviteMsg(partnersName)));
	}

	/**
	 * null or empty gives the placeholder text. Otherwise names, HTML-escaped, are joined with "、" inside one red
	 * font tag. For example, {"A","B"} gives 已邀请<font color='#ff0000'>A、B</font>来参加.
	 */
	private String getInviteMsg(String[] partnerName) {
		if (partnerName == null || partnerName.length == 0) {
			return "还未有邀请人";
		} else {
			StringBuffer sb = new StringBuffer("已邀请<font color='#ff0000'>");
			for (int i = 0; i < partnerName.length; i++) {
				sb.append(TextUtils.htmlEncode(partnerName[i]));
				if (i < partnerName.length - 1) {
					sb.append("、");
				}
			}
			sb.append("</font>来参加");
			return sb.toString();
		}
	}

	/**
	 * Fills one slot: money above zero after trimming shows the purchased count on a blue ring,
	 * otherwise 未购买 on a gray ring, and money must be numeric. Tagging the ring with the partner
	 * lets a tap load that partner's chain.
	 */
	private void inflateSubView(PartnerViewHolder holder, DonationPathSub partner) {
		app.imageLoader.displayImage(partner.image, holder.icon, app.imageLoaderRoundOptions);
		holder.name.setText(partner.username);

		if (Double.valueOf(partner.money.trim()) > 0) {
			holder.msg.setText(getHtml("已购买%s个爱心书包",
					new SpanMessage(partner.pergood, "#ff0000")));
			holder.iconContainner.setBackgroundResource(R.drawable.welfare_path_large_circle_blue);
		} else {
			holder.msg.setText("未购买");
			holder.iconContainner.setBackgroundResource(R.drawable.welfare_path_large_circle_gray);
		}
		holder.iconContainner.setTag(partner);
	}

	private void clearSubView(PartnerViewHolder holder) {
		// Any pending image load is cancelled first so a late result cannot replace the default
		// avatar; background 0 removes the ring, and the null tag makes taps on the empty slot do
		// nothing.
		app.imageLoader.cancelDisplayTask(holder.icon);
		holder.icon.setImageResource(R.drawable.default_round_avatar);
		holder.name.setText("");
		holder.msg.setText("");
		holder.iconContainner.setBackgroundResource(0);
		holder.iconContainner.setTag(null);
	}

	/**
	 * Wraps each message's word in a font tag of its colour, fills the %s slots in order, then
	 * parses the HTML; e.g. 已购买%s个爱心书包 with ("3", "#ff0000") parses 已购买<font color='#ff0000'
	 * >3</font>个爱心书包.
	 */
	private Spanned getHtml(String format, SpanMessage... messages) {
		if (messages != null) {
			String[] args = new String[messages.length];
			int i = 0;
			for (SpanMessage msg : messages) {
				args[i++] = "<font color='" + msg.colorStr + "' >" + msg.word + "</font>";
			}
			return Html.fromHtml(String.format(format, args));
		} else {
			return Html.fromHtml(format);
		}
	}

	/**
	 * Mirrors the activity's main-view fields but points into the containner_anim copy; fillViews
	 * keeps both copies in step.
	 */
	private class AnimHolder {
		View animContainner;
		RelativeLayout mMainRlyt;
		LinearLayout mInviterLlyt;
		ImageView mInviterIcon;
		View mInviterIconContainner;
		TextView mInviterName;
		RelativeLayout mSubContainner;
		ImageView mSelfIcon;
		View mSelfIconContainner;
		TextView mSelfName;
		TextView mSelfPackageMsg;
		TextView mSelfPartnerMsg;
		PartnerViewHolder[] partnerHolderArr = new PartnerViewHolder[3];
	}

	/**
	 * One partner slot; iconContainner is the clickable ring that carries the background colour
	 * and the DonationPathSub tag.
	 */
	class PartnerViewHolder {
		public TextView name;
		public TextView msg;
		public ImageView icon;
		public View iconContainner;
	}

	/**
	 * A word and the colour getHtml wraps it in.
	 */
	class SpanMessage {
		public String word;
		public String colorStr;

		public SpanMessage() {
			super();
		}

		public SpanMessage(String word, String colorStr) {
			super();
			this.word = word;
			this.colorStr = colorStr;
		}
	}

	@Override
	public void onAnimationStart(Animation animation) {
	}

	/**
	 * Called when a tap's animation set ends. If the data has arrived and the overlay is still
	 * visible, it reveals the content; otherwise it clears the overlay and leaves the reveal to
	 * the request callback, which then finds isAnimationFinish already true.
	 */
	@Override
	public void onAnimationEnd(Animation animation) {
		synchronized (lock) {
			isAnimationFinish = true;
			if (isLoadDataFinish && mAnimContainner.isShown()) {
				dealAfterLoading();
			} else {
				mAnimContainner.removeAllViews();
			}
		}
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}

	/**
	 * Listener that, when its animation ends, hides the given overlay view and shows the given
	 * content view.
	 */
	class InvinterAnimationListener implements Animation.AnimationListener {
		private View MainContainner;
		private View animContainner;

		InvinterAnimationListener(View animContainner, View MainContainner) {
			super();
			this.animContainner = animContainner;
			this.MainContainner = MainContainner;
		}

		@Override
		public void onAnimationStart(Animation animation) {
		}

		@Override
		public void onAnimationEnd(Animation animation) {
			animContainner.setVisibility(View.GONE);
			MainContainner.setVisibility(View.VISIBLE);
		}

		@Override
		public void onAnimationRepeat(Animation animation) {
		}

	}
}
