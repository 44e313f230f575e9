/*
 * Runs the second welfare step, where the user must fill three colleague slots before one invite
 * request is sent. Slots are filled three ways: a suggestion list loaded once the first-run guide
 * is gone, a shake that asks the server for partners for every empty slot, and picks returned from
 * WelfareSearchFriendsActivity for a tapped slot. All three paths share the friends array, where
 * null means empty, and the view tags mirror it. Shake replies go through the handler, which keeps
 * a minimum wait and then re-arms shake detection two seconds later.
 */
package com.mirero.smilewall.activity.welfare;

import android.annotation.SuppressLint;
import android.arch.lifecycle.Lifecycle;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mirero.smilewall.R;
import com.mirero.smilewall.bean.mode.req.InviteFriendReq;
import com.mirero.smilewall.bean.mode.req.WelfarePartnerReq;
import com.mirero.smilewall.bean.mode.req.WelfareSearchFriendInterestRequest;
import com.mirero.smilewall.bean.mode.res.ResponseBase;
import com.mirero.smilewall.bean.mode.res.WelfarePartnerResp.Partner;
import com.mirero.smilewall.bean.mode.res.WelfareSearchPartnerResp;
import com.mirero.smilewall.bean.mode.res.WelfareShakePartnerResp;
import com.mirero.smilewall.net.AbsTypedRequestListener;
import com.mirero.smilewall.net.RequestApi;
import com.mirero.smilewall.net.WandaRequest;
import com.mirero.smilewall.util.ShakeListener;
import com.mirero.smilewall.util.ui.ToastUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import com.android.volley.Request;
import com.android.volley.VolleyError;

/**
 * desc : 第二步:邀请同事
 */
public class WelfareInviteFriendsActivity extends WelfareBaseActivity implements
        ShakeListener.ShakeEventCallback {

    /**
     * Preference key. While it reads true, which is the default, initData shows the guide overlay
     * instead of loading suggestions.
     */
    private static final String SP_INVITE_FRIENDS_SHOW = "invite_friends_tips_show";
    private TextView tv_activity_title;
    private TextView mInviteDescription;
    private Button mInviteBtn;
    private ShakeListener mShakeListener = null;
    private TextView[] tv_names, tv_jobs;
    private FrameLayout[] iv_deletes;
    private ImageView[] iv_heads;
    private RelativeLayout[] ll_invites;
    /**
     * Slot the user tapped before opening the search screen. onActivityResult places the first
     * returned partner there if that slot is still empty.
     */
    private int inviteIndex;
    private static final int COUNT = 3;
    /**
     * Partners from the last shake reply. dealAsResponseSuccess uses them after the handler delay.
     */
    private ArrayList<Partner> netData;
    /**
     * Chosen partner per slot, with three entries; null marks an empty slot. calcPositionCount,
     * findEmptyPosition and the invite check all read this array.
     */
    private Partner[] friends;
    /**
     * Monitor that guards isShakeEventHappened between onShake and startShake/stopShake.
     */
    private Object lock = this;
    /**
     * Set when a shake request starts. The reply callback uses it to measure how long the reply
     * took.
     */
    private long startTime = 0;
    private final long MIN_WAITING_TIME = 2 * 1000;
    private View mShakeMsgContainner;
    private ImageView mTipsClostBtn;
    private View mTipsContainner;
    /**
     * True while shake detection is stopped. onShake returns early when it is set, so one shake
     * triggers a single request until startShake clears it.
     */
    private boolean isShakeEventHappened = false;
    private boolean isPositionInflated = false;
    /**
     * Placeholder names for the three slots in their empty state.
     */
    private static final String[] def_names = {
            "添加第一个同事", "添加第二个同事",
            "添加第三个同事"};
    public static String[] texts = {
            "添加第一个同事", "添加第二个同事",
            "添加第三个同事"};

    /**
     * Runs the delayed steps of the shake flow on the main thread: applying a reply, reporting a
     * failure, and re-arming detection.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case HANDLER_MESSAGE_SUCCESS:
                    dealAsResponseSuccess();
                    break;
                case HANDLER_MESSAGE_FAIL:
                    dealAsResponseFailed();
                    break;
                case HANDLER_MESSAGE_PREPARE:
                    // Paused, the screen listens again in onResume.
                    if (getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.RESUMED))
                        startShake();
                    break;
                default:
                    break;
            }
        }
    };
    private ToastUtil.SingleToast toast = null;

    private static final int HANDLER_MESSAGE_SUCCESS = 0;
    private static final int HANDLER_MESSAGE_FAIL = 1;
    private static final int HANDLER_MESSAGE_PREPARE = 2;
    private ImageButton backBtn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_public_welfare_activity_invite_friend;
    }

    @Override
    protected void initView() {
        super.initView();
        initNavigationBar("传递爱心");
        tv_activity_title = (TextView) findViewById(R.id.tv_activity_title);
        // Each slot layout and its head image carry a Boolean tag that is false while the slot is
        // empty. onClick opens the search only for a slot whose tag is false, and inflatePosition
        // and deleteFriend flip it.
        ll_invites = new RelativeLayout[3];
        ll_invites[0] = (RelativeLayout) findViewById(R.id.ll_invite_01);
        ll_invites[0].setTag(false);
        ll_invites[1] = (RelativeLayout) findViewById(R.id.ll_invite_02);
        ll_invites[1].setTag(false);
        ll_invites[2] = (RelativeLayout) findViewById(R.id.ll_invite_03);
        ll_invites[2].setTag(false);
        iv_heads = new ImageView[3];
        tv_names = new TextView[3];
        tv_jobs = new TextView[3];
        iv_deletes = new FrameLayout[3];
        mInviteDescription = (TextView) findViewById(R.id.tv_invite_description);
        for (int i = 0; i < 3; i++) {
            iv_heads[i] = (ImageView) ll_invites[i].findViewById(R.id.iv_head);
            iv_deletes[i] = (FrameLayout) ll_invites[i]
                    .findViewById(R.id.flyt_delete);
            tv_names[i] = (TextView) ll_invites[i].findViewById(R.id.tv_name);
            tv_jobs[i] = (TextView) ll_invites[i].findViewById(R.id.tv_job);
            tv_names[i].setText(def_names[i]);
            tv_jobs[i].setVisibility(View.GONE);
            iv_heads[i].setTag(false);
        }

        mInviteBtn = (Button) findViewById(R.id.bt_invite);
        mShakeMsgContainner = findViewById(R.id.llyt_shake_msg_containner);
        mTipsContainner = findViewById(R.id.sclv_covery);
        mTipsClostBtn = (ImageView) findViewById(R.id.iv_convery_close);
        backBtn = (ImageButton) findViewById(R.id.ib_back);
        // The back button is hidden and onKeyDown consumes Back, so the path in this class that
        // closes the screen is the successful invite reply, which calls finish.
        backBtn.setVisibility(View.GONE);
    }

    @Override
    protected void initData() {
        super.initData();
        mInviteDescription.setText(Html
                .fromHtml("必须邀请<font color='#576b95'><b>3</b></font>个同事"));
        tv_activity_title.setText("第二步：您需要邀请三个同事");
        updateImageView(app.welfareData.imageList);

        friends = new Partner[3];

        mShakeListener = new ShakeListener(this);
        mShakeListener.setOnShakeListener(this);

        // On the first visit the guide overlay is shown with a sample filled first slot.
        // Suggestions are requested only after the guide is dismissed.
        if (getSaveBooleanData(SP_INVITE_FRIENDS_SHOW, true)) {
            mTipsContainner.setVisibility(View.VISIBLE);
            mTipsClostBtn.setVisibility(View.VISIBLE);
            mShakeMsgContainner.setVisibility(View.INVISIBLE);
            mTipsClostBtn.setOnClickListener(this);
            mTipsContainner.setOnClickListener(this);
            iv_deletes[0].setVisibility(View.VISIBLE);
            tv_jobs[0].setVisibility(View.VISIBLE);
            tv_jobs[0].setText("北京CBD万达广场商务经理");
            tv_names[0].setVisibility(View.VISIBLE);
            tv_names[0].setText("王小明");
        } else {
            // The guide was dismissed on an earlier visit, so suggestions load right away.
            mShakeMsgContainner.setVisibility(View.VISIBLE);
            mTipsContainner.setVisibility(View.GONE);
            mTipsClostBtn.setVisibility(View.GONE);
            requestInterested();
        }

    }

    /**
     * 重写dispatchTouchEvent，抬起时关闭引导提示
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Any finger lift anywhere while the guide is visible dismisses it and loads suggestions,
        // before the event is passed on to the views.
        if (ev.getAction() == MotionEvent.ACTION_UP && mTipsContainner.isShown()) {
            hiddenConveryView();
            requestInterested();
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Shake detection runs only while the screen is resumed; onPause stops it.
        startShake();
    }

    @Override
    protected void onPause() {
        super.onPause();
        stopShake();
    }

    @Override
    protected void onDestroy() {
        // Drops pending SUCCESS, FAIL and re-arm messages so that none of them touch the views
        // after destroy.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    protected void onClick(int vId) {
        switch (vId) {
            case R.id.bt_invite:
                // Every slot must be filled, because the invite request joins all three mobiles
                // and reads each Partner.
                for (Partner p : friends) {
                    if (p == null) {
                        showConfirmDialog("必须邀请3个同事！");
                        return;
                    }
                }
                requestInviteFirends();
                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        for (int i = 0; i < 3; i++) {
            // Tapping a filled slot's head or body does nothing here; only its delete control
            // clears it.
            if (v == iv_heads[i] && !(Boolean) iv_heads[i].getTag()) {
                inviteFriend(i);
            }
        }
        for (int i = 0; i < 3; i++) {
            if (v == ll_invites[i] && !(Boolean) ll_invites[i].getTag()) {
                inviteFriend(i);
            }
        }
        for (int i = 0; i < 3; i++) {
            if (v == iv_deletes[i]) {
                deleteFriend(i);
            }
        }
        // Tapping the guide overlay dismisses it and loads suggestions, the same as the touch path
        // in dispatchTouchEvent.
        if (v == mTipsContainner) {
            hiddenConveryView();
            requestInterested();
        }
    }

    private void hiddenConveryView() {
        // Restores the first slot from the sample guide entry to its placeholder. It also stores
        // the preference as false so the guide stays hidden on later visits.
        tv_names[0].setText(WelfareInviteFriendsActivity.texts[0]);
        tv_jobs[0].setVisibility(View.GONE);
        iv_deletes[0].setVisibility(View.GONE);
        mShakeMsgContainner.setVisibility(View.VISIBLE);
        mTipsContainner.setVisibility(View.GONE);
        mTipsClostBtn.setVisibility(View.GONE);
        saveData(SP_INVITE_FRIENDS_SHOW, false);
    }

    private void deleteFriend(int i) {
        // Empties slot i and sets both tags to false so a tap reopens the search. The invite
        // button is disabled again because a slot is now empty.
        tv_names[i].setText(WelfareInviteFriendsActivity.texts[i]);
        tv_jobs[i].setVisibility(View.GONE);
        friends[i] = null;
        iv_deletes[i].setVisibility(View.INVISIBLE);
        iv_heads[i]
                .setImageResource(R.drawable.selector_welfare_invite_firends_default_icon);
        iv_heads[i].setTag(false);
        ll_invites[i].setTag(false);
        mInviteBtn.setEnabled(false);
    }

    private void requestInviteFirends() {
        InviteFriendReq req = new InviteFriendReq();
        req.invid = app.user.uid;
        req.actid = app.user.actid;
        // Joins the three mobiles with commas and drops the trailing one, so "a,b,c," becomes
        // "a,b,c". All slots must be filled, which onClick checks.
        StringBuilder sb = new StringBuilder();
        for (Partner p : friends) {
            sb.append(p.mobile).append(",");
        }
        req.mobile = sb.substring(0, sb.length() - 1);
        requestData(req);
    }

    private void requestData(InviteFriendReq req) {
        showLoadingDialog();
        Request<?> request = RequestApi.getInviteFriendRequest(req,
                new AbsTypedRequestListener<ResponseBase>(ResponseBase.class) {
                    @Override
                    public void onSuccess(ResponseBase response) {
                        dismissLoadingDialog();
                        // On success this sets the welfare flag, returns RESULT_OK to the caller
                        // and closes. Otherwise the failure is shown in a dialog and the screen
                        // stays open.
                        if (null != response && response.isOk()) {
                            app.welfareData.isInviteOk = true;
                            setResult(RESULT_OK);
                            finish();
                        } else {
                            dealFailMsgByDialog("邀请同事失败！", response, false);
                        }
                    }

                    @Override
                    public void onError(VolleyError error) {
                        dismissLoadingDialog();
                        dealErrorMsgByDialog("邀请同事失败！", error, false);
                    }
                });
        executeRequest(request);
    }

    private void inviteFriend(int i) {
        inviteIndex = i;
        Intent intent = new Intent(activity,
                WelfareSearchFriendsActivity.class);
        // Passes the number of empty slots, for example 2 when one partner is already chosen.
        intent.putExtra("positionCount", calcPositionCount());
        startActivityForResult(intent, 153);
    }

    /**
     * @return number of empty positions to inflate
     */
    private int calcPositionCount() {

        // Counts the null entries in friends. The same count is the shake request's count and
        // decides when the invite button can be enabled.
        int posCount = 0;
        for (Partner p : friends) {
            if (p == null) {
                posCount++;
            }
        }
        return posCount;
    }

    @SuppressWarnings({"unchecked", "unused"})
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 153:
                if (resultCode == RESULT_OK && null != data) {
                    ArrayList<Partner> partnerList = (ArrayList<Partner>) data
                            .getSerializableExtra("result");
                    int inflateCount = 0;
                    // A returned partner that already sits in a slot, judged by Partner's equals,
                    // aborts with a dialog. Partners placed earlier in the loop stay placed.
                    List<Partner> currentPartnerList = Arrays.asList(friends);
                    for (Partner p : partnerList) {
                        if (currentPartnerList.contains(p)) {
                            showConfirmDialog(p.name + "已添加，请重新选择");
                            return;
                        }
                        // The tapped slot is filled first, and later partners go to the lowest
                        // empty slot. Example: slots [A, empty, empty], tapped slot 2, result [B,
                        // C]: B goes to slot 2, C goes to slot 1, and inflateCount is 2.
                        if (isPositionEmpty(inviteIndex)) {
                            inflatePosition(inviteIndex, p);
                            inflateCount++;
                            continue;
                        }
                        int index = findEmptyPosition();
                        // findEmptyPosition returns 3 when every slot is full, so such a partner
                        // is dropped and not counted.
                        if (index < friends.length) {
                            inflatePosition(index, p);
                            inflateCount++;
                        }
                    }
                    int positionCount = data.getIntExtra("positionCount", -1);
                    // The button is enabled only when the placed count equals the positionCount
                    // extra in the result. A missing extra reads as -1 and never matches.
                    if (positionCount == inflateCount) {
                        mInviteBtn.setEnabled(true);
                    }
                }
                break;
            default:
                break;
        }
    }

    private void inflatePosition(int index, Partner p) {
        // Fills the slot's views and friends entry and picks the head icon from the partner's sex.
        // It sets both tags to true so taps no longer open the search.
        tv_names[index].setText(p.name);
        tv_jobs[index].setText(p.unit);
        tv_jobs[index].setVisibility(View.VISIBLE);
        friends[index] = p;
        iv_deletes[index].setVisibility(View.VISIBLE);
        iv_heads[index].setImageResource(p.isMale() ? R.drawable.welfare_search_friend_icon_male : R.drawable.welfare_search_friend_icon_female);
        iv_heads[index].setTag(true);
        ll_invites[index].setTag(true);
    }

    private boolean isPositionEmpty(int position) {
        return friends[position] == null;
    }

    private int findEmptyPosition() {
        int position = 0;
        // Returns the lowest index whose slot is null, or friends.length (3) when no slot is
        // empty.
        while (position < friends.length && friends[position] != null) {
            position++;
        }
        return position;
    }

    @Override
    public void onShake() {
        // Checks and sets the flag under the lock, so a burst of shake callbacks starts at most
        // one request until startShake runs again.
        synchronized (lock) {
            if (isShakeEventHappened) {
                return;
            }
            stopShake();
        }
        dealAsRequestStart();
        requestShakePartner();
    }

    private void requestInterested() {
        showLoadingDialog();
        // Asks for suggested partners for the current activity and user. On success, empty slots
        // are filled from the list, and the invite button is enabled if none stay empty. An error
        // only closes the loading dialog.
        WelfareSearchFriendInterestRequest req = new WelfareSearchFriendInterestRequest();
        req.actid = app.welfareData.actInfo.actid;
        req.uid = app.user.uid;
        req.mobile = app.encrypt(app.user.phonenumber);
        req.bound = String.valueOf(2);
        WandaRequest request = RequestApi.getInteredRequest(req,
                new AbsTypedRequestListener<WelfareSearchPartnerResp>(
                        WelfareSearchPartnerResp.class) {
                    @Override
                    public void onSuccess(WelfareSearchPartnerResp response) {
                        dismissLoadingDialog();
                        if (null != response && response.isOk()
                                && response.data != null
                                && response.data.size() > 0) {
                            fillData(response.data);
                            if (calcPositionCount() == 0)
                                mInviteBtn.setEnabled(true);
                        }
                    }

                    private void fillData(ArrayList<Partner> data) {
                        // Walks the list with position as the target slot, skipping partners
                        // already in a slot or flagged as invited. When the target slot is taken,
                        // i-- retries the same partner at the next slot. Example: slots [empty, X,
                        // empty], list [P, Q]: P fills slot 0, Q meets slot 1 taken and then fills
                        // slot 2.
                        int position = 0;
                        for (int i = 0; i < data.size() && position < 3; i++) {
                            Partner p = data.get(i);

                            List<Partner> currentPartnerList = Arrays
                                    .asList(friends);
                            if (currentPartnerList.contains(p) || p.isInvited())
                                continue;

                            if (isPositionEmpty(position)) {
                                inflatePosition(position, p);
                            } else {
                                i--;
                            }
                            position++;
                        }
                    }

                    @Override
                    public void onError(VolleyError error) {
                        dismissLoadingDialog();
                    }
                });
        executeRequest(request);
    }

    private void requestShakePartner() {
        WelfarePartnerReq req = new WelfarePartnerReq();
        req.actid = app.user.actid;
        // Asks the server for as many partners as there are empty slots, which is 0 when all slots
        // are full.
        req.count = calcPositionCount();
        WandaRequest request = RequestApi.getPartnerShakeRequest(req,
                new AbsTypedRequestListener<WelfareShakePartnerResp>(
                        WelfareShakePartnerResp.class) {
                    @Override
                    public void onSuccess(WelfareShakePartnerResp response) {
                        if (null != response && response.isOk()
                                && response.data != null) {
                            // Keeps the loading dialog up for at least MIN_WAITING_TIME. For
                            // example, a reply after 500 ms posts the result 1500 ms later; a
                            // later reply posts it at once.
                            long duration = System.currentTimeMillis()
                                    - startTime;
                            netData = response.data;
                            handler.sendEmptyMessageDelayed(HANDLER_MESSAGE_SUCCESS,
                                    Math.max(0, MIN_WAITING_TIME - duration));
                        } else {
                            // A bad or empty reply reports failure at once, without the minimum
                            // wait.
                            handler.sendEmptyMessage(HANDLER_MESSAGE_FAIL);
                        }
                    }

                    @Override
                    public void onError(VolleyError error) {
                        error.printStackTrace();
                        handler.sendEmptyMessage(HANDLER_MESSAGE_FAIL);
                    }
                });
        executeRequest(request);
    }

    private void dealAsRequestStart() {
        playeBeginSound();
        showLoadingDialog();
        // Start time that the reply callback uses to compute the remaining wait.
        startTime = System.currentTimeMillis();
    }

    private void dealAsResponseSuccess() {
        dismissLoadingDialog();
        isPositionInflated = false;
        // A reply with fewer partners than empty slots counts as a failure, and nothing is placed.
        if (null == netData || netData.size() < calcPositionCount()) {
            dealAsResponseFailed();
            return;
        }
        int j = 0;
        // Fills empty slots left to right from the reply in order, so slots [A, empty, empty] take
        // netData[0] and netData[1]. When all slots were already full and a count of 0 was
        // requested, nothing is placed and the three-person limit dialog shows.
        for (int i = 0; i < 3; i++) {
            if (friends[i] == null) {
                inflatePosition(i, netData.get(j++));
                isPositionInflated = true;
            }
        }
        if (!isPositionInflated) {
            showConfirmDialog("最多只能邀请3人，请删除部分邀请人后重新尝试");
        } else {
            mInviteBtn.setEnabled(true);
            playeResultSound();
        }
        // Re-arms shake detection two seconds after the result, through the PREPARE message.
        prepareDelay(2 * 1000);
    }

    private void startShake() {
        synchronized (lock) {
            // Clears the flag before starting the listener so the next shake is accepted.
            isShakeEventHappened = false;
        }
        if (null != mShakeListener) {
            mShakeListener.start();
        }
    }

    private void stopShake() {
        synchronized (lock) {
            isShakeEventHappened = true;
        }
        if (null != mShakeListener) {
            mShakeListener.stop();
        }
    }

    private void dealAsResponseFailed() {
        dismissLoadingDialog();
        showToast("未能获取数据，请重试");
        // A failure also re-arms after two seconds so the user can shake again.
        prepareDelay(2 * 1000);
    }

    private void prepareDelay(final long time) {
        // After time milliseconds this posts PREPARE, which restarts shake detection only if the
        // screen is resumed.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                handler.sendEmptyMessage(HANDLER_MESSAGE_PREPARE);
            }
        }, time);
    }

    private void playeBeginSound() {
        MediaPlayer player = MediaPlayer
                .create(WelfareInviteFriendsActivity.this, R.raw.kaishi);
        player.setLooping(false);
        // A new player is created for each call and releases itself when playback ends.
        player.setOnCompletionListener(MediaPlayer::release);
        player.start();
    }

    private void playeResultSound() {
        MediaPlayer player = MediaPlayer
                .create(WelfareInviteFriendsActivity.this, R.raw.jieguo);
        player.setLooping(false);
        player.setOnCompletionListener(MediaPlayer::release);
        player.start();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed and a toast reminds the user to invite three colleagues.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            showToast("请邀请三位同事");
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

}
