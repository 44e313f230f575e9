/*
 * Drives the home screen: a marquee header whose update methods come from the superclass, two left
 * image buttons, a right container and a message badge. initView sizes the left buttons from the
 * screen width and the right container's height. Both initData and onResume refresh the marquee
 * and the left buttons from the network. onResume also refreshes the unread message count, and
 * initData alone checks for a birthday or work-anniversary greeting. Clicks open WebViewActivity
 * with a link from requestLeftData or the fixed right link, or MessageActivty for the message
 * icon. Each greeting is shown at most once per date string, recorded in SharedPreferences.
 */
package com.mirero.smilewall.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mirero.smilewall.R;
import com.mirero.smilewall.activity.personal.MessageActivty;
import com.mirero.smilewall.activity.welfare.WelfareBaseActivity;
import com.mirero.smilewall.bean.mode.res.ActivityListResp;
import com.mirero.smilewall.bean.mode.res.HomeLeftResp;
import com.mirero.smilewall.bean.mode.res.MessageCountResp;
import com.mirero.smilewall.net.AbsTypedRequestListener;
import com.mirero.smilewall.net.RequestApi;
import com.mirero.smilewall.util.common.CommunityUtils;
import com.mirero.smilewall.view.SignedCountImageView;
import com.mirero.smilewall.view.SquareBtnsGrid;

import java.util.ArrayList;

import com.android.volley.Request;
import com.android.volley.VolleyError;

public class HomeActivity extends WelfareBaseActivity {

    /**
     * Used as the name of the SharedPreferences file that records the day each greeting was last
     * shown.
     */
    private static final String KEY_TODAY_DATE = "today_date";
    /**
     * Fixed link opened by both the right container and home_right_in.
     */
    private static final String RIGHT_URL = "http://www.portal.example/index.php?m=content&c=index&a=index_micro&catid=700&share=1";

    private SquareBtnsGrid squearBtnsGrid; // 左九宫格容器
    private ImageButton ibtnLeftTop; // 左上角按钮
    private ImageButton ibtnLeftBottom; // 左下角按钮
    private RelativeLayout rlytRightContainner; // 右边按钮容器
    private ImageButton home_right_in; // 进入微社区图片
    private SignedCountImageView ivMsgs;
    boolean isEquation = false;
    /**
     * Links for the two left buttons; they stay empty until requestLeftData succeeds, and a click
     * before that passes an empty url.
     */
    private String left_url_top = "";
    private String left_url = "";
    /**
     * Made visible while the marquee request runs and hidden again on both success and error.
     */
    private View coveryView; // 防止跳变

    private AlertDialog mDialog;
    private AlertDialog mBirthdayDialog;


    @Override
    protected int getLayoutId() {
        return R.layout.activity_home;
    }

    @Override
    protected void initView() {
        super.initView();
        squearBtnsGrid = (SquareBtnsGrid) findViewById(R.id.squearBtnsGrid);
        ibtnLeftTop = (ImageButton) findViewById(R.id.ibtn_left_top);
        ibtnLeftBottom = (ImageButton) findViewById(R.id.ibtn_left_bottom);
        rlytRightContainner = (RelativeLayout) findViewById(R.id.rlyt_right);
        home_right_in = (ImageButton) findViewById(R.id.home_right_in);
        ivMsgs = (SignedCountImageView) findViewById(R.id.iv_messages);
        coveryView = findViewById(R.id.cover_view);
        // 重置按钮
        resetBtnsSize();
        // 画出正方形宫格
        squearBtnsGrid.update(4);
        initNavigationBar(R.string.word_wanda_community);
    }

    private void resetBtnsSize() {
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        // The right container gets half the screen width, and its height is split between the two
        // left buttons. Integer halving drops a pixel on an odd height, so the bottom button takes
        // it back: a height of 301 gives 150 on top and 151 below, 301 in total.
        int height = resetRightBtns(metrics);
        // 左边上下两个按钮平分右边容器的高度
        resetBtnSize(ibtnLeftTop, metrics.widthPixels / 2, height / 2);
        // 如果为偶数，直接赋值，如果为单数+1
        if (height % 2 == 0) {
            resetBtnSize(ibtnLeftBottom, metrics.widthPixels / 2, height / 2);
        } else {
            resetBtnSize(ibtnLeftBottom, metrics.widthPixels / 2, height / 2 + 1);
        }
    }

    private int resetRightBtns(DisplayMetrics metrics) {
        int viewWidth = metrics.widthPixels / 2;
        ViewGroup.LayoutParams params = rlytRightContainner.getLayoutParams();
        params.width = viewWidth;
        // 设置右边view的宽度，返回其高度
        int viewHeight = params.height;
        rlytRightContainner.setLayoutParams(params);
        return viewHeight;
    }

    /**
     * Overwrites both dimensions on the view's existing params and reapplies them so the new size
     * takes effect.
     */
    private ViewGroup.LayoutParams resetBtnSize(View v, int viewWidth, int viewHeight) {
        ViewGroup.LayoutParams params = v.getLayoutParams();
        params.height = viewHeight;
        params.width = viewWidth;
        v.setLayoutParams(params);
        return params;
    }

    @Override
    protected void setListener() {
        super.setListener();
        // All five views route to this activity's onClick, which picks the target by view id.
        ibtnLeftBottom.setOnClickListener(this);
        ibtnLeftTop.setOnClickListener(this);
        ivMsgs.setOnClickListener(this);
        rlytRightContainner.setOnClickListener(this);
        home_right_in.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        super.initData();
        requestMarqueeData();// 请求数据
        requestLeftData();
        getBirthday();

    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    private void loadDefaultMarquee() {
        ArrayList<Integer> imageIdList = new ArrayList<Integer>();
        imageIdList.add(R.drawable.welfare_home_head_pic);
        ArrayList<MarqueeAction> actionList = new ArrayList<MarqueeAction>();
        // One bundled picture with a null link, used whenever the network gives no usable marquee
        // items.
        actionList.add(MarqueeAction.getAction((String) null, 1));
        updateImageViewByResource(imageIdList, actionList);
    }

    private void requestMsgCount() {
        // The badge changes only on a successful response; errors are ignored, so the previous
        // count stays.
        Request<?> request = RequestApi.getMessageCountRequest(app.user.uid,
                new AbsTypedRequestListener<MessageCountResp>(MessageCountResp.class) {
                    @Override
                    public void onSuccess(MessageCountResp response) {
                        if (response != null && response.isOk()) {
                            ivMsgs.setCount(response.count);
                        }
                    }

                    @Override
                    public void onError(VolleyError error) {
                    }
                });
        executeRequest(request);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return to the screen, so the badge, marquee and left buttons are reloaded
        // from the server each time.
        requestMsgCount();
        requestMarqueeData();// 请求数据
        requestLeftData();
    }

    // 请求Marquee数据
    private void requestMarqueeData() {
        coveryView.setVisibility(View.VISIBLE);
        showLoadingDialog();
        Request<?> request = RequestApi.getHomeMarqueeRequest(new AbsTypedRequestListener<ActivityListResp>(
                ActivityListResp.class) {

            @Override
            public void onSuccess(ActivityListResp response) {
                boolean loadCloudDataSuccess = false;
                // Requires a successful response with at least one item; anything else falls
                // through to the default marquee below.
                if (response != null && response.isOk() && response.data != null && response.data.size() > 0) {
                    ArrayList<String> urlList = new ArrayList<String>();
                    ArrayList<MarqueeAction> actionList = new ArrayList<MarqueeAction>();
                    MarqueeAction action;
                    for (ActivityListResp.ActivityListItem item : response.data) {
                        // Items without an image are skipped, which keeps urlList and actionList
                        // the same length and aligned by index.
                        if (!TextUtils.isEmpty(item.image)) {
                            if (!TextUtils.isEmpty(item.urlsite)) {
                                // An item with a link gets action type 0 carrying that link
                                // unchanged.
                                action = MarqueeAction.getAction(item.urlsite, 0);
                            } else {
                                action = MarqueeAction.getAction(new StringBuilder(String.valueOf(item.urlsite)).append("?t=")
                                        .append(System.currentTimeMillis()).toString(), 1);
                            }
                            urlList.add(item.image);
                            actionList.add(action);
                        }
                    }
                    // If every item lacked an image both lists are empty, and the default marquee
                    // is loaded instead.
                    if (!urlList.isEmpty() && !actionList.isEmpty()) {
                        updateImageView(urlList, actionList, null);
                        loadCloudDataSuccess = true;
                    }
                }
                if (!loadCloudDataSuccess) {
                    loadDefaultMarquee();
                }
                // The dialog and cover are cleared on every success path, whether server data or
                // the default was used.
                dismissLoadingDialog();
                coveryView.setVisibility(View.GONE);
            }

            @Override
            public void onError(VolleyError error) {
                // On a network error the default marquee is shown, so the header is never left
                // blank.
                loadDefaultMarquee();
                dismissLoadingDialog();
                coveryView.setVisibility(View.GONE);
            }
        });
        executeRequest(request);
    }

    // 请求获取左键数据
    private void requestLeftData() {
        showLoadingDialog();
        Request<?> request = RequestApi.getHomeLeftRequest(new AbsTypedRequestListener<HomeLeftResp>(HomeLeftResp.class) {
            @Override
            public void onSuccess(HomeLeftResp response) {
                // Needs at least two items: index 0 fills the top button and its link, index 1 the
                // bottom one. With fewer, the buttons keep their current image and links.
                if (response != null && response.isOk() && response.data != null && response.data.size() > 1) {
                    app.imageLoader.displayImage(response.data.get(1).image, ibtnLeftBottom,
                            app.imageLoaderLargeOptions);
                    left_url = response.data.get(1).urlsite;
                    app.imageLoader.displayImage(response.data.get(0).image, ibtnLeftTop, app.imageLoaderLargeOptions);
                    left_url_top = response.data.get(0).urlsite;
                }
                dismissLoadingDialog();
            }

            @Override
            public void onError(VolleyError error) {
                dismissLoadingDialog();
            }
        });
        executeRequest(request);
    }

    @Override
    public void onClick(View v) {
        // 跳转链接
        Intent target = new Intent(this, WebViewActivity.class);
        // switch直接把跳转方法写好
        switch (v.getId()) {
            case R.id.ibtn_left_top:
                target.putExtra("url", left_url_top);
                break;
            case R.id.ibtn_left_bottom:
                target.putExtra("url", left_url);
                break;
            case R.id.rlyt_right:
            case R.id.home_right_in:
                target.putExtra("url", RIGHT_URL);
                break;
            case R.id.iv_messages:
                target = new Intent(this, MessageActivty.class);
                // Passes the whole current user object to the message screen under the key
                // userBean.
                target.putExtra("userBean", app.user);
                break;
            default:
                break;
        }
        startActivity(target);

    }

    public void getBirthday() {
        // Compares the part after the first "-" of today's date with the same part of the birthday
        // and the hire date, so matching ignores the year; the year part is used only to count
        // years since hire.
        SharedPreferences sp = activity.getSharedPreferences(KEY_TODAY_DATE, Context.MODE_PRIVATE);
        // 没有的日期(如新注册的账号)按无月日处理，不弹问候
        String birthday = TextUtils.isEmpty(app.user.birthday) ? "-" : app.user.birthday;
        String hireDate = TextUtils.isEmpty(app.user.hireDate) ? "-" : app.user.hireDate;
        String today = CommunityUtils.getCurDateStr();
        // indexOf finds the first "-", so for a value shaped year-month-day the month and day stay
        // together in one string and substring(0, index) gives the year.
        String birthdayMo = birthday.substring(birthday.indexOf("-") + 1);
        String birthdayYea = birthday.substring(0, birthday.indexOf("-"));
        String todayMo = today.substring(today.indexOf("-") + 1);
        String todayYea = today.substring(0, today.indexOf("-"));

        String hireDateMo = hireDate.substring(hireDate.indexOf("-") + 1);
        String hireDateYea = hireDate.substring(0, hireDate.indexOf("-"));

        // Each entry holds the today string of the day that greeting was last shown, and is empty
        // if it was never shown.
        String s_hireDate = sp.getString("now_hireDate", "");
        String s_birthday = sp.getString("now_birthday", "");
        if (!s_hireDate.equals(today)) {
            if (todayMo.equals(hireDateMo)) {
                // Years since hire: a hire year 3 below today's year gives "3". A hire date in the
                // current year gives 0 and shows nothing. parseInt throws if either year part is
                // not a number.
                int i = Integer.parseInt(todayYea) - Integer.parseInt(hireDateYea);
                if (i > 0) {
                    String y = String.valueOf(i);
                    createHireDateDailog(app.user.realname, y);
                    // Recorded only when the dialog was actually shown; commit writes
                    // synchronously, so the same day is already stored before the method returns.
                    sp.edit().putString("now_hireDate", today).commit();
                }

            }
        }
        // Checked independently of the hire date, so both dialogs can open on the same day.
        if (todayMo.equals(birthdayMo) && !s_birthday.equals(today)) {
            createBirthdayDailog(app.user.realname);
            sp.edit().putString("now_birthday", today).commit();

        }


    }

    /**
     * The dialog spans the full screen width and 580/640 of it in height: a 1080-pixel-wide screen
     * gives 1080 × 580 / 640 = 978 with integer division. Outside touches do not close it.
     */
    public void createBirthdayDailog(String title) {
        Typeface type = Typeface.createFromAsset(this.getAssets(), "fonts/fzwwfont.ttf");
        mBirthdayDialog = new AlertDialog.Builder(this).create();
        mBirthdayDialog.setCanceledOnTouchOutside(false);
        int width = CommunityUtils.getScreenWidthPX(HomeActivity.this);
        int height = CommunityUtils.getScreenWidthPX(HomeActivity.this) * 580 / 640;
        // show() runs before the layout is set on the window, so the inflated layout replaces the
        // dialog's own content and the size set next applies to it.
        mBirthdayDialog.show();
        RelativeLayout layout = (RelativeLayout) LayoutInflater.from(HomeActivity.this).inflate(
                R.layout.layout_birthday, null);
        mBirthdayDialog.getWindow().setContentView(layout);
        mBirthdayDialog.getWindow().setLayout(width, height);
        TextView alert_title = (TextView) layout.findViewById(R.id.tv_birthday_title);
        TextView tv_birthday_msg = (TextView) layout.findViewById(R.id.tv_birthday_msg);
        TextView tv_birthday_msg1 = (TextView) layout.findViewById(R.id.tv_birthday_msg1);
        TextView tv_birthday_msg2 = (TextView) layout.findViewById(R.id.tv_birthday_msg2);
        alert_title.setText("Happy Birthday  " + title);
        // The asset font is applied to the title and all three message views.
        alert_title.setTypeface(type);
        tv_birthday_msg.setTypeface(type);
        tv_birthday_msg1.setTypeface(type);
        tv_birthday_msg2.setTypeface(type);
        // The finish button in the layout is the only control here that dismisses the dialog.
        mBirthdayDialog.getWindow().findViewById(R.id.ib_birthday_finsh).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mBirthdayDialog.dismiss();
            }
        });
    }

    /**
     * Same steps and sizing as createBirthdayDailog, using the hire-date layout, with title as the
     * name in the heading and y, the year count, in the last message line.
     */
    public void createHireDateDailog(String title, String y) {
        Typeface type = Typeface.createFromAsset(this.getAssets(), "fonts/fzwwfont.ttf");
        mDialog = new AlertDialog.Builder(this).create();
        mDialog.setCanceledOnTouchOutside(false);
        int width = CommunityUtils.getScreenWidthPX(HomeActivity.this);
        int height = CommunityUtils.getScreenWidthPX(HomeActivity.this) * 580 / 640;

        mDialog.show();
        RelativeLayout layout = (RelativeLayout) LayoutInflater.from(HomeActivity.this).inflate(
                R.layout.layout_hiredate, null);
        mDialog.getWindow().setContentView(layout);
        mDialog.getWindow().setLayout(width, height);
        TextView alert_title = (TextView) layout.findViewById(R.id.tv_hiredate_title);
        TextView tv_hiredate_msg = (TextView) layout.findViewById(R.id.tv_hiredate_msg);
        TextView tv_hiredate_msg1 = (TextView) layout.findViewById(R.id.tv_hiredate_msg1);
        TextView tv_hiredate_msg2 = (TextView) layout.findViewById(R.id.tv_hiredate_msg2);
        alert_title.setText(title + " 这是你" );
        tv_hiredate_msg2.setText("来万达的第" + y + "个年头");
        alert_title.setTypeface(type);
        tv_hiredate_msg.setTypeface(type);
        tv_hiredate_msg1.setTypeface(type);
        tv_hiredate_msg2.setTypeface(type);
        // The finish button in this layout dismisses the anniversary dialog.
        mDialog.getWindow().findViewById(R.id.ib_hiredate_finsh).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mDialog.dismiss();
            }
        });
    }
}
