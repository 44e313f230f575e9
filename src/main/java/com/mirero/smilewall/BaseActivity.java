/*
 * Abstract base for the app's activities. onCreate runs a fixed template: shared setup, restoring
 * user state from the saved bundle, an optional layout, and then the subclass hooks. onResume
 * sends the user to the login screen when login is required and the stored user is not marked as
 * logged in. onStop cancels every network request tagged with this activity. Request outcomes go
 * through the dealFail/dealError helpers, which turn a response status or network error into a
 * message shown in a dialog or toast, optionally finishing the activity. State is shared through
 * the AppContext application object and the static userName/passWord, both written to and read
 * back from the instance bundle.
 */
package com.mirero.smilewall;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.mirero.smilewall.activity.LoginActivity;
import com.mirero.smilewall.activity.NavigatorActivity;
import com.mirero.smilewall.bean.entity.LoginResponseEntity;
import com.mirero.smilewall.bean.entity.UserBean;
import com.mirero.smilewall.bean.mode.res.ResponseBase;
import com.mirero.smilewall.dialog.CustomAlertDialog;
import com.mirero.smilewall.dialog.LoadingDialog;
import com.mirero.smilewall.net.AbsRequestListener;
import com.mirero.smilewall.net.RequestApi;
import com.mirero.smilewall.net.RequestManager;
import com.mirero.smilewall.util.DeviceUtil;
import com.mirero.smilewall.util.KVUtil;
import com.mirero.smilewall.util.common.CommunityUtils;
import com.mirero.smilewall.util.ui.ToastUtil;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.List;

public abstract class BaseActivity extends FragmentActivity implements View.OnClickListener {
    /**
     * ctx, app and activity are filled by init() at the very start of onCreate, so they are null
     * in any code that runs before that.
     */
    protected Context ctx = null;
    protected AppContext app = null;
    protected BaseActivity activity = null;
    /**
     * Built once in init(); show and dismiss always go through runOnUiThread with a finishing
     * check.
     */
    private LoadingDialog loadingDialog;
    /**
     * The view id and time of the last click that isDoubleClick accepted; rejected clicks do not
     * update them.
     */
    private int preClickViewId;
    private long preClickTime = 0;
    /**
     * One toast per activity, reused by showToast so a new message replaces the text of the
     * previous one.
     */
    private ToastUtil.SingleToast toast;
    /**
     * When left true, onResume redirects to login if isLogined() is false; a subclass sets it
     * false to skip that check.
     */
    protected boolean isNeedLogin = true;

    /**
     * Static, so every activity instance sees the same credentials; doLoginInBackgroud sends them,
     * and onSaveInstanceState/onRestoreUserInfo carry them across process recreation.
     */
    public static String userName = "";
    public static String passWord = "";

    /**
     * Shows the loading dialog, builds the login request from the static credentials and the
     * device IMEI, and queues it tagged with this activity. A response counts as a login only when
     * it parses, reports isOk() and carries a user. That user is then marked logged in, put on
     * app.user, stored in KVUtil under its uid, and startMain() runs. Any other outcome shows a
     * failure dialog that leaves the activity open.
     */
    protected void doLoginInBackgroud() {
        showLoadingDialog();
        Request<?> request = RequestApi.getLoginReq(userName, passWord, DeviceUtil.getInstance(this).getIMEI(),
                new AbsRequestListener() {
                    @Override
                    public void onSuccess(String result) {
                        // Each callback dismisses first, so the loading dialog closes whatever the
                        // outcome.
                        dismissLoadingDialog();
                        Gson gson = new Gson();
                        // Gson may return null here, so the null check below comes before isOk().
                        LoginResponseEntity entityRes = gson.fromJson(result, LoginResponseEntity.class);

                        if (entityRes != null && entityRes.isOk() && entityRes.user != null) {
                            UserBean user = entityRes.user;
                            // The login flag is set before saving because isLogined() reads it
                            // back from the stored user.
                            user.setLogin(true);
                            app.user = user;
                            KVUtil.getInstance(activity).saveUser(user.uid, user);
                            startMain();
                        } else {
                            // The message comes from dealFailMsg; a status of 3 yields an empty
                            // message, and then no dialog appears.
                            dealFailMsgByDialog("登录失败", entityRes, false);
                        }
                    }

                    @Override
                    public void onError(VolleyError error) {
                        dismissLoadingDialog();
                        dealErrorMsgByDialog("登录失败", error, false);
                    }
                });
        executeRequest(request);
    }

    protected void startMain() {
        // The main screen is started before app.closeActivity() runs, so a new activity is already
        // launching when the current ones are closed.
        Intent intent = new Intent(activity, NavigatorActivity.class);
        startActivity(intent);
        // 关闭所有Activity
        app.closeActivity();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must run first: onRestoreUserInfo reads app, and the later hooks may use loadingDialog
        // and toast.
        init();
        onRestoreUserInfo(savedInstanceState);

        // A layout id of 0 or -1 means the subclass sets its own content view; getLayoutId() is
        // called once for each check and again to inflate.
        if (getLayoutId() != 0 && getLayoutId() != -1) {
            setContentView(getLayoutId());
        }

        // Order matters: views exist before listeners attach to them, and receivers are registered
        // before initData may trigger broadcasts.
        initAttrs();
        initView();
        setListener();
        registerReceivers();
        initData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Paired with registerReceivers() from onCreate; subclasses override both together.
        unregisterReceivers();
    }

    private void init() {
        app = (AppContext) getApplication();
        activity = this;
        ctx = this;

        loadingDialog = new LoadingDialog(this);
        toast = ToastUtil.getSingleToast(this);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // finish() after starting login removes this screen, so Back from login does not return to
        // it.
        if (isNeedLogin && !isLogined()) {
            Intent intent = new Intent(activity, LoginActivity.class);
            startActivity(intent);
            finish();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        outState.putBoolean("isNeedPersionUpdateView", app.isNeedPersionUpdateView);
        outState.putInt("user_pic_status", app.user_pic_status);

        outState.putString("userName", userName);
        outState.putString("passWord", passWord);

        // Welfare data is written, as JSON, only when its actInfo is set, so on restore the key
        // exists only in that case.
        if (app.welfareData.actInfo != null) {

            Gson gson = new Gson();
            String welfareData = gson.toJson(app.welfareData);

            outState.putString("welfareData", welfareData);
        }

        super.onSaveInstanceState(outState);
    }

    /**
     * Runs from onCreate before the layout. Each value is taken from the bundle only when the live
     * app value is empty or default, so state that survived in the process wins. Example:
     * app.user_pic_status 2 stays 2; if it is 0, the saved value (default 0) is used.
     */
    protected void onRestoreUserInfo(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            // 刷新用户信息
            if (app.user == null || TextUtils.isEmpty(app.user.uid)) {
                // Reloads the user from KVUtil through getLoginUser(), which gives null when no
                // uid is stored.
                app.user = getLoginUser();
            }

            // Username and password are restored together, and only when userName is empty.
            if (TextUtils.isEmpty(userName)) {
                userName = savedInstanceState.getString("userName");
                passWord = savedInstanceState.getString("passWord");
            }

            if (app.user_pic_status == 0) {
                app.user_pic_status = savedInstanceState.getInt("user_pic_status", 0);
            }

            String welfareData = savedInstanceState.getString("welfareData");

            if (!TextUtils.isEmpty(welfareData)) {
                Gson gson = new Gson();
                // Replaces the whole welfareData object with the deserialized copy.
                app.welfareData = gson.fromJson(welfareData, AppContext.WelfareData.class);
            }

            // The flag can only be switched on from the bundle, never back to false.
            if (!app.isNeedPersionUpdateView) {
                app.isNeedPersionUpdateView = savedInstanceState.getBoolean("isNeedPersionUpdateView", false);
            }

            // Forwards the bundle to the framework's state restore from within onCreate.
            super.onRestoreInstanceState(savedInstanceState);
        }
    }

    /**
     * The shown text comes only from dealFailMsg(result); failDes does not change it.
     */
    protected void dealFailMsgByDialog(String failDes, ResponseBase result, boolean needFinish) {
        String msg = dealFailMsg(result);
        showMsgByDialog(msg, needFinish);
    }

    protected void dealErrorMsgByDialog(String failDes, VolleyError error, boolean needFinish) {
        String msg = dealErrorMsg(error);
        showMsgByDialog(msg, needFinish);
    }

    /**
     * An empty message shows nothing. needFinish picks the dialog whose OK button finishes the
     * activity.
     */
    protected void showMsgByDialog(String errDesc, boolean needFinish) {
        if (TextUtils.isEmpty(errDesc)) {
            return;
        }

        if (needFinish) {
            showConfirmFinishDialog(errDesc);
        } else {
            showConfirmDialog(errDesc);
        }
    }

    /**
     * Same as the two-argument form, but with a caller-supplied title.
     */
    protected void showMsgByDialog(String title, String errDesc, boolean needFinish) {
        if (TextUtils.isEmpty(errDesc)) {
            return;
        }

        if (needFinish) {
            showConfirmFinishDialog(title, errDesc);
        } else {
            showConfirmDialog(title, errDesc);
        }
    }

    /**
     * With needFinish, the toast is shown and the activity finished right away, without waiting
     * for the toast.
     */
    protected void showMsgByToast(String errDesc, boolean needFinish) {
        if (TextUtils.isEmpty(errDesc)) {
            return;
        }

        if (needFinish) {
            showToast(errDesc);
            finish();
        } else {
            showToast(errDesc);
        }
    }

    /**
     * A toast appears only when both the derived message and failDes are non-empty. needFinish
     * finishes the activity whether or not a toast was shown.
     */
    protected void dealFailMsgByToast(String failDes, ResponseBase result, boolean needFinish) {
        String msg = dealFailMsg(result);

        if (!TextUtils.isEmpty(msg) && !TextUtils.isEmpty(failDes)) {
            showToast(msg);
        }

        if (needFinish) {
            finish();
        }
    }

    /**
     * dealErrorMsg always returns the same non-empty text, so only an empty failDes suppresses the
     * toast here.
     */
    protected void dealErrorMsgByToast(String failDes, VolleyError error, boolean needFinish) {
        String msg = dealErrorMsg(error);

        if (!TextUtils.isEmpty(msg) && !TextUtils.isEmpty(failDes)) {
            showToast(msg);
        }

        if (needFinish) {
            finish();
        }
    }

    /**
     * Maps the response status to display text. A null result or an unlisted status keeps the
     * default data-error text; 1 uses the server's msg; 2 uses a fixed server-error text; 3
     * returns "", which every show helper treats as "show nothing". Example: status 3 → "" →
     * showMsgByDialog returns without a dialog.
     */
    private String dealFailMsg(ResponseBase result) {
        String msg = "服务器返回数据异常！";
        if (result != null) {
            switch (result.status) {
            case 1:
                msg = result.msg;
                break;
            case 2:
                msg = "服务器异常，请稍后重试！";
                break;
            case 3:
                msg = "";
                break;
            default:
                break;
            }
        }

        return msg;
    }

    /**
     * The error object is not read; every network error gives the same fixed text.
     */
    private String dealErrorMsg(VolleyError error) {
        return "网络异常，请重试。";
    }

    public void executeRequest(Request<?> request) {
        // Tags the request with this activity, which lets onStop's cancelAll(this) drop it.
        RequestManager.addRequest(request, this);
    }

    public Response.ErrorListener errorListener() {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Shows Volley's own error message as a long toast, outside the SingleToast used
                // by showToast.
                Toast.makeText(activity, error.getMessage(), Toast.LENGTH_LONG).show();
            }
        };
    }

    /**
     * 初始化界面控件
     */
    protected abstract void initView();

    /**
     * 初始化数据
     */
    protected abstract void initData();

    /**
     * 设置监听器
     */
    protected abstract void setListener();

    /**
     * 获取布局资源ID
     * 
     * @return 布局资源ID
     */
    protected abstract int getLayoutId();

    /**
     * 初始化属性
     */
    protected void initAttrs() {
    }

    /**
     * 注册广播接收器
     */
    protected void registerReceivers() {
    }

    /**
     * 反注册广播接收器
     */
    protected void unregisterReceivers() {
    }

    /**
     * Hook for subclasses; receives only the ids of clicks that pass isDoubleClick. The default
     * does nothing.
     */
    protected void onClick(int vId) {
    }

    @Override
    public void onClick(View v) {
        int vId = v.getId();
        if (!isDoubleClick(vId)) {
            onClick(vId);
        }
    }

    /**
     * 是否是重复点击
     * 
     * @param curViewId
     * @return
     */
    protected final boolean isDoubleClick(int curViewId) {
        // A click counts as a repeat only when it hits the same view id as the last accepted click
        // less than 500 ms later. Rejected clicks do not move the window. Example on one view:
        // clicks at 0, 300 and 600 ms → 0 accepted, 300 rejected (300 < 500), 600 accepted (600 −
        // 0 ≥ 500). A click on a different id is accepted at once.
        boolean isDoubleClick = false;
        long curTime = System.currentTimeMillis();
        if (preClickViewId == curViewId && curTime - preClickTime < 500) {
            isDoubleClick = true;
        } else {
            preClickTime = curTime;
            preClickViewId = curViewId;
        }

        return isDoubleClick;
    }

    /**
     * 隐藏软键盘
     */
    protected final void hideKeyboard() {
        // Does nothing when no view has focus or the focused view has no window token.
        if (getCurrentFocus() != null && getCurrentFocus().getWindowToken() != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * 设置EditText文本
     * 
     * @param editText
     * @param s
     */
    public void setEditText(EditText editText, String s) {
        // Sets the text, then puts the cursor at its end, which needs a Spannable to carry the
        // selection.
        editText.setText(s);
        CharSequence text = editText.getText();
        if (text instanceof Spannable) {
            Spannable spanText = (Spannable) text;
            Selection.setSelection(spanText, text.length());
        }
    }

    /**
     * These overrides only delegate to the superclass.
     */
    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Volley does not deliver callbacks for cancelled requests, so responses arriving after
        // the activity stops are dropped.
        RequestManager.cancelAll(this);
    }

    /**
     * 隐藏忙对话框
     */
    protected void dismissLoadingDialog() {
        // Posted to the UI thread so it can be called from any thread; it skips finishing
        // activities and dialogs that are already closed.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!activity.isFinishing() && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
            }
        });
    }

    /**
     * 显示忙对话框
     */
    protected void showLoadingDialog() {
        // Same thread and finishing rules as dismissLoadingDialog; a dialog already showing is not
        // shown twice.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!activity.isFinishing() && !loadingDialog.isShowing()) {
                    loadingDialog.show();
                }
            }
        });
    }

    /**
     * 判断用户 是否登陆
     */
    public boolean isLogined() {
        // Reads the current uid, loads that user and returns its login flag. Any exception,
        // including calling isLogin() on a missing user, is treated as not logged in.
        boolean isLogin = false;
        try {
            isLogin = KVUtil.getInstance(this).getUser(KVUtil.getInstance(this).getUid()).isLogin();
        } catch (Exception e) {
        }
        return isLogin;
    }

    /**
     * 替换Fragment
     * 
     * @param fragment
     *            Fragment
     */
    protected void replaceFragment(Fragment fragment) {
        // 替换到当前Fragment所在的容器中
        List<Fragment> fragments = getSupportFragmentManager().getFragments();
        // Replaces into the container of the first fragment the manager holds, or the activity
        // content root when there are none.
        replaceFragment(fragments.isEmpty() ? android.R.id.content : fragments.get(0).getId(), fragment);
    }

    /**
     * 替换Fragment
     * 
     * @param id
     * @param fragment
     *            Fragment
     */
    protected void replaceFragment(int id, Fragment fragment) {
        // commit() schedules the transaction, so the new fragment is not in place when this method
        // returns.
        getSupportFragmentManager().beginTransaction().replace(id, fragment).commit();
    }

    /**
     * 显示列表对话框
     * 
     * @param title
     *            标题
     * @param items
     *            列表项
     * @param listener
     *            OnClickListener
     */
    protected final void showListDialog(String title, String[] items, DialogInterface.OnClickListener listener) {
        // Uses the platform AlertDialog, not CustomAlertDialog, so it is not tracked by
        // waitDialog.
        new AlertDialog.Builder(this).setTitle(title).setItems(items, listener).create().show();
    }

    /**
     * The one wait dialog that dismissDialog can close.
     */
    private CustomAlertDialog waitDialog;

    /**
     * 显示忙对话框
     * 
     * @param msg
     * @return
     */
    protected final CustomAlertDialog showWaitDialog(String msg) {
        // Each call closes the wait dialog shown before and replaces waitDialog, so dismissDialog
        // closes the one left showing.
        dismissDialog();
        // Built with no buttons and setCancelable(false), so only dismissDialog closes it.
        waitDialog = createAlertDialog("", msg, null, null).create();
        if (!isFinishing() && !waitDialog.isShowing()) {
            waitDialog.show();
        }
        return waitDialog;
    }

    /**
     * 显示忙对话框，默认消息为“数据加载中...”
     * 
     * @param listener
     *            DialogInterface.OnClickListener
     * @return
     */
    protected final CustomAlertDialog showWaitDialog(final DialogInterface.OnClickListener listener) {
        // Supplies the default loading message and delegates.
        return showWaitDialog("数据加载中...", listener);
    }

    /**
     * 显示忙对话框
     * 
     * @param msg
     *            对话框内容
     * @param listener
     *            DialogInterface.OnClickListener
     * @return
     */
    protected final CustomAlertDialog showWaitDialog(String msg, final DialogInterface.OnClickListener listener) {

        dismissDialog();
        // The single cancel button arrives as positiveButtonClick and forwards to the listener
        // with index 0. waitDialog is read at click time, so it is the dialog held by the field
        // then.
        waitDialog = createAlertDialog("", msg, new String[] { "取消" },
                new CustomAlertDialog.DialogButtonClickListener() {
                    @Override
                    public void positiveButtonClick() {
                        if (listener != null) {
                            listener.onClick(waitDialog, 0);
                        }
                    }

                    @Override
                    public void neutralButtonClick() {
                    }

                    @Override
                    public void negativeButtonClick() {
                    }
                }).create();
        if (!isFinishing() && !waitDialog.isShowing()) {
            waitDialog.show();
        }
        return waitDialog;
    }

    /**
     * 关闭忙对话框
     */
    protected final void dismissDialog() {
        // Only dismisses while it is showing and the activity is not finishing.
        if (waitDialog != null && waitDialog.isShowing() && !isFinishing()) {
            waitDialog.dismiss();
        }
    }

    /**
     * 显示确认对话框
     * 
     * @param title
     * @param message
     * @param listener
     */
    protected final void showConfirmDialog(String title, String message,
            CustomAlertDialog.DialogButtonClickListener listener) {
        // A single OK button, routed to the caller's listener.
        showAlertDialog(title, message, new String[] { "确定" }, listener);
    }

    /**
     * 显示确认对话框
     * 
     * @param title
     * @param message
     */
    protected final void showConfirmDialog(String title, String message) {
        // Uses a listener that ignores every button, so OK only closes the dialog.
        showConfirmDialog(title, message, new CustomAlertDialog.DialogButtonClickListener() {

            @Override
            public void positiveButtonClick() {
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
     * 显示确认对话框，默认标题为“提示” ，采用默认的按钮监听器。
     * 
     * @param message
     *            对话框内容
     */
    protected final void showConfirmDialog(String message) {
        // Uses the default title.
        showConfirmDialog("提示", message);
    }

    /**
     * 显示确认对话框，按对话框的确定按钮将关闭Activity。
     * 
     * @param title
     *            标题
     * @param message
     *            对话框内容
     */
    protected final void showConfirmFinishDialog(String title, String message) {
        // The OK button finishes the activity.
        showAlertDialog(title, message, new String[] { "确定" }, new CustomAlertDialog.DialogButtonClickListener() {
            @Override
            public void positiveButtonClick() {
                finish();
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
     * 显示确认对话框，默认标题为“提示”。按对话框的确定按钮将关闭Activity。
     * 
     * @param message
     *            对话框内容
     */
    protected final void showConfirmFinishDialog(String message) {
        showConfirmFinishDialog("提示", message);
    }

    /**
     * 显示退出对话框，提示确定退出当前的Activity。
     */
    protected final void showExitDialog() {
        // The app name comes from string resources; OK calls onBackPressed() and the second button
        // does nothing.
        showAlertDialog("提示", "是否确定退出<" + getString(R.string.app_name) + ">？",
                new String[] { "确定", "取消" }, new CustomAlertDialog.DialogButtonClickListener() {
                    @Override
                    public void positiveButtonClick() {
                        onBackPressed();
                    }

                    @Override
                    public void neutralButtonClick() {
                    }

                    @Override
                    public void negativeButtonClick() {
                    }
                });
    }

    protected final void showConnectionDialog() {
        showAlertDialog("提示", "您的设备没有连接到网络，是否现在连接？",
                new String[] { "连接", "稍后" }, new CustomAlertDialog.DialogButtonClickListener() {
                    @Override
                    public void positiveButtonClick() {
                        // Opens the system wireless settings by action string; the second button
                        // does nothing.
                        activity.startActivity(new Intent("android.settings.WIRELESS_SETTINGS"));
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
     * 显示处理确认对话框
     * 
     * @param title
     * @param message
     * @param buttonNames
     * @param listener
     * @return
     */
    public final CustomAlertDialog showAlertDialog(String title, String message, String[] buttonNames,
            CustomAlertDialog.DialogButtonClickListener listener) {
        // Returns the dialog even when it was not shown because the activity is finishing.
        CustomAlertDialog dialog = createAlertDialog(title, message, buttonNames, listener).create();
        if (!isFinishing()) {
            dialog.show();
        }
        return dialog;
    }

    /**
     * 创建对话框
     * 
     * @param title
     * @param message
     * @param buttonNames
     * @param listener
     * @return
     */
    private CustomAlertDialog.Builder createAlertDialog(String title, String message, String[] buttonNames,
            CustomAlertDialog.DialogButtonClickListener listener) {
        // Every dialog built here calls setCancelable(false); buttonNames and listener go to
        // addButton unchanged.
        CustomAlertDialog.Builder builder = new CustomAlertDialog.Builder(this);
        builder.setMessage(message);
        builder.setTitle(title);
        builder.setCancelable(false);
        builder.addButton(buttonNames, listener);
        return builder;
    }

    /**
     * 显示Toast
     * 
     * @param msg
     *            信息
     */
    protected final void showToast(String msg) {
        showToast(msg, Toast.LENGTH_SHORT);
    }

    /**
     * 显示Toast
     * 
     * @param msg
     *            信息
     * @param duration
     *            显示时长(Toast.LENGTH_SHORT或Toast.LENGTH_LONG)
     */
    protected final void showToast(String msg, int duration) {
        // Reuses the single toast instance, so rapid calls replace the text rather than queueing
        // new toasts.
        toast.setText(msg, duration).show();
    }

    /**
     * 触摸事件（触摸屏幕，隐藏输入法）
     * 
     * @param event
     *            MotionEvent
     * @return
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Activity.onTouchEvent only receives touches that no view consumed, so tapping empty
        // space hides the keyboard.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            hideKeyboard();
        }
        return super.onTouchEvent(event);
    }

    /**
     * 获取SharedPreferences对象
     * 
     * @return SharedPreferences对象
     */
    public final SharedPreferences getSP() {
        // Every saveData and getSave* method uses this one private preferences file.
        return getSharedPreferences("wanda_share_preference", MODE_PRIVATE);
    }

    /**
     * 保存相关数据
     * 
     * @param key
     * @param value
     */
    public final void saveData(String key, String value) {
        // commit() writes synchronously, and its boolean result is not used; the other saveData
        // overloads follow the same pattern.
        getSP().edit().putString(key, value).commit();
    }

    /**
     * 保存相关数据
     * 
     * @param key
     * @param value
     */
    public final void saveData(String key, int value) {
        getSP().edit().putInt(key, value).commit();
    }

    /**
     * 保存相关数据
     * 
     * @param key
     * @param value
     */
    public final void saveData(String key, boolean value) {
        getSP().edit().putBoolean(key, value).commit();

    }

    /**
     * 保存相关数据
     * 
     * @param key
     * @param value
     */
    public final void saveData(String key, float value) {
        getSP().edit().putFloat(key, value).commit();
    }

    /**
     * 保存相关数据
     * 
     * @param key
     * @param value
     */
    public final void saveData(String key, long value) {
        getSP().edit().putLong(key, value).commit();
    }

    /**
     * 获取保存的String数据
     * 
     * @param key
     *            key
     * @param defaultValue
     *            默认值
     * @return 保存的String数据
     */
    public final String getSaveStringData(String key, String defaultValue) {
        // Returns defaultValue when the key is absent; the other getSave* methods behave the same
        // way for their types.
        return getSP().getString(key, defaultValue);
    }

    /**
     * 获取保存的int数据
     * 
     * @param key
     *            key
     * @param defaultValue
     *            默认值
     * @return 保存的int数据
     */
    public final int getSaveIntData(String key, int defaultValue) {
        return getSP().getInt(key, defaultValue);
    }

    /**
     * 获取保存的boolean数据
     * 
     * @param key
     *            key
     * @param defaultValue
     *            默认值
     * @return 保存的boolean数据
     */
    public final boolean getSaveBooleanData(String key, boolean defaultValue) {
        return getSP().getBoolean(key, defaultValue);
    }

    /**
     * 获取保存的float数据
     * 
     * @param key
     *            key
     * @param defaultValue
     *            默认值
     * @return 保存的float数据
     */
    public final float getSaveFloatData(String key, float defaultValue) {
        return getSP().getFloat(key, defaultValue);
    }

    /**
     * 获取保存的long数据
     * 
     * @param key
     *            key
     * @param defaultValue
     *            默认值
     * @return 保存的long数据
     */
    public final long getSaveLongData(String key, long defaultValue) {
        return getSP().getLong(key, defaultValue);
    }

    /**
     * 获取登录用户信息
     * 
     * @return
     */
    public UserBean getLoginUser() {
        // 查询用户信息
        String uid = KVUtil.getInstance(this).getUid();
        // Returns null when no uid is stored, without calling getUser.
        return (!TextUtils.isEmpty(uid)) ? KVUtil.getInstance(this).getUser(uid) : null;
    }

    protected void initNavigationBar(String title) {
        initNavigationBar(title, 0);
    }

    protected void initNavigationBar(int titleRes) {
        initNavigationBar("", titleRes);
    }

    /**
     * Both views are optional and skipped when the layout lacks them. The back button goes through
     * onKeyDown(KEYCODE_BACK, null), which finishes the activity. A positive titleRes wins over
     * title. Example: initNavigationBar("Foo") passes 0 and sets "Foo".
     */
    private void initNavigationBar(String title, int titleRes) {
        ImageButton bt_back = (ImageButton) findViewById(R.id.ib_back);
        TextView tv_title = (TextView) findViewById(R.id.tv_title);
        if (bt_back != null) {
            bt_back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    onKeyDown(KeyEvent.KEYCODE_BACK, null);
                }
            });
        }

        if (tv_title != null) {
            if (titleRes <= 0) {
                tv_title.setText(title);
            } else {
                tv_title.setText(titleRes);
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result = false;
        // Back finishes directly and reports it as handled, so super is not called. The null event
        // from the navigation bar never reaches super.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            result = true;
        } else {
            result = super.onKeyDown(keyCode, event);
        }

        return result;
    }

    protected boolean initNavigationRightButton(int nameRes, View.OnClickListener listener) {
        return initNavigationRightButton("", nameRes, listener);
    }

    protected boolean initNavigationRightButton(String btName, View.OnClickListener listener) {
        return initNavigationRightButton(btName, 0, listener);
    }

    /**
     * Returns false when the layout has no bt_right. A null listener falls back to
     * BaseActivity.onClick(View), so the button then goes through the repeat-click filter and
     * onClick(int). A positive nameRes wins over btName.
     */
    private boolean initNavigationRightButton(String btName, int nameRes, View.OnClickListener listener) {
        Button bt_right = (Button) findViewById(R.id.bt_right);
        boolean result = false;

        if (bt_right == null) {
            return result;
        }

        if (listener == null) {
            listener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    BaseActivity.this.onClick(v);
                }
            };
        }
        bt_right.setOnClickListener(listener);

        if (nameRes <= 0) {
            bt_right.setText(btName);
        } else {
            bt_right.setText(nameRes);
        }
        result = true;

        return result;
    }

    protected final void showSimpleDailogMsg(String msg) {
        showConfirmDialog(msg);
    }

    /**
     * With no network, only the connection dialog shows and neither listener is called. On mobile
     * data without the saved opt-out, a three-button dialog calls continueListener with 0
     * (continue) or 1 (also saves the opt-out), or refuseListener, if given, with 2. Otherwise,
     * for example on Wi-Fi or after opting out, continueListener is called at once with -1.
     * continueListener must not be null.
     */
    protected final void accreditConnect(final DialogInterface.OnClickListener continueListener,
            final DialogInterface.OnClickListener refuseListener) {
        if (CommunityUtils.isNetworkConnected()) {
            if (CommunityUtils.isMobileConnected() && !getSaveBooleanData("sp_use_mobile_network", false)) {
                showAlertDialog("提示", "您现在使用的是移动网络，可能会产生流量费用，是否继续？", new String[] {
                        "继续", "不再提示", "拒绝" },
                        new CustomAlertDialog.DialogButtonClickListener() {
                            @Override
                            public void positiveButtonClick() {
                                continueListener.onClick(null, 0);
                            }

                            @Override
                            public void neutralButtonClick() {
                                continueListener.onClick(null, 1);
                                saveData("sp_use_mobile_network", true);
                            }

                            @Override
                            public void negativeButtonClick() {
                                if (refuseListener != null) {
                                    refuseListener.onClick(null, 2);
                                }
                            }
                        });
            } else {
                continueListener.onClick(null, -1);
            }
        } else {
            showConnectionDialog();
        }
    }

    protected void registerReceiver(BroadcastReceiver receiver, String action) {
        // A null receiver or empty action registers nothing.
        if (receiver == null || TextUtils.isEmpty(action)) {
            return;
        }

        // The filter matches exactly one action; subclasses undo the registration in
        // unregisterReceivers.
        IntentFilter filter = new IntentFilter(action);
        registerReceiver(receiver, filter);
    }

}
