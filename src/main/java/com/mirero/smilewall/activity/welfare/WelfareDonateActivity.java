/*
 * Handles buying donation packages priced at 100 each. The user picks a count and a payment
 * channel and pays through WeChat Pay or Alipay; a successful payment is then reported to the
 * server before the success screen opens. The WeChat path first fetches an order id and hands it
 * to WechatPayAsyncTask, and its outcome arrives later through onNewIntent. The Alipay path
 * fetches encrypted pay parameters, decrypts and parses them, and runs the SDK on a worker thread
 * whose result comes back through mHandler. Both paths store their order id in
 * app.welfareData.payId, which the report step reads, and both end in updateViewByPayResult.
 */
package com.mirero.smilewall.activity.welfare;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.google.gson.Gson;
import com.mirero.smilewall.AppContext;
import com.mirero.smilewall.R;
import com.mirero.smilewall.bean.mode.req.ALiPayGetParamersReq;
import com.mirero.smilewall.bean.mode.req.DonationSubmitReq;
import com.mirero.smilewall.bean.mode.req.OrderIdReq;
import com.mirero.smilewall.bean.mode.res.ALiPayGetParamersRes;
import com.mirero.smilewall.bean.mode.res.DonationSubmitRes;
import com.mirero.smilewall.bean.mode.res.WelfareDonationOrderIdResp;
import com.mirero.smilewall.dialog.CustomAlertDialog;
import com.mirero.smilewall.net.AbsTypedRequestListener;
import com.mirero.smilewall.net.RequestApi;
import com.mirero.smilewall.net.WandaRequest;
import com.mirero.smilewall.pay.alipay.ALiPayParamer;
import com.mirero.smilewall.pay.alipay.Result;
import com.mirero.smilewall.pay.wechatpay.WechatPayAsyncTask;
import com.mirero.smilewall.util.AESCrypt;

import java.util.Date;

import com.android.volley.Request;
import com.android.volley.VolleyError;

public class WelfareDonateActivity extends WelfareBaseActivity {

    public static final String KEY_DONATION_MSG = "donation_message";
    public static final String KEY_DONATION_COUNT_INFO = "donation_count_info";
    /**
     * Name of the boolean extra that onNewIntent reads for the payment outcome; if it is absent,
     * the outcome counts as failure.
     */
    public static final String PAY_RESULT_KEY_IS_PAY_SUCCESS = "isSuccess";
    private Button mDonationNowBtn;

    private ImageView mAliPay;
    private ImageView mWechatPay;
    private TextView mTotalMoney;
    private TextView mCount;
    private TextView mReduce;
    private TextView mAdd;
    private TextView mIntroTv;
    private TextView tv_activity_title;

    /**
     * Built by requestAddDonors and kept as a field so the retry dialog can resend the same
     * submission through requestData without rebuilding it.
     */
    private DonationSubmitReq req;
    private final int WECHAT_PAY = 1;
    private final int ALI_PAY = 2;
    /**
     * Holds 1 for WeChat Pay or 2 for Alipay; requestAddDonors also sends it to the server as the
     * type string "1" or "2".
     */
    private int payWay = WECHAT_PAY;
    /**
     * Starts at 1, and the reduce handler keeps it from going lower; nothing in this class sets an
     * upper limit.
     */
    private int payCount = 1;
    /**
     * Per-package multiplier used for the WeChat report amount, so 3 packages give "30000.0",
     * against "300.0" from the Alipay multiplier below.
     */
    private static final double A_APCKAGE_MONEY_OF_WECHAT_PAY = 10000.0;
    private static final double A_APCKAGE_MONEY_OF_ALIPAY = 100.0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Clears any success flag left from an earlier donation, so a stale flag is not read as a
        // payment made on this screen.
        if (app.welfareData != null && app.welfareData.donationMsg != null) {
            app.welfareData.donationMsg.isPaySuccess = false;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_public_welfare_activity_donation;
    }

    @Override
    protected void initView() {
        super.initView();
        initNavigationBar("购买爱心书包");
        mAdd = (TextView) findViewById(R.id.tv_add);
        mReduce = (TextView) findViewById(R.id.tv_reduce);
        mCount = (TextView) findViewById(R.id.tv_package_count);
        mTotalMoney = (TextView) findViewById(R.id.tv_total_money);
        mIntroTv = (TextView) findViewById(R.id.tv_intro);
        mWechatPay = (ImageView) findViewById(R.id.iv_wechat_pay);
        mAliPay = (ImageView) findViewById(R.id.iv_ali_pay);
        tv_activity_title = (TextView) findViewById(R.id.tv_activity_title);

        mDonationNowBtn = (Button) findViewById(R.id.bt_donation_now);

        // Must run after the lookups above because it writes into mIntroTv, mCount and
        // mTotalMoney; cheatMsgs is already set here because field initializers run before
        // onCreate.
        updateMoneyNotice();

        mAdd.setOnClickListener(this);
        mReduce.setOnClickListener(this);
    }

    /**
     * Recomputes the intro text, count and total from payCount. Counts 1 to 4 map to message index
     * 0 to 3, counts 5 to 9 map to 4, and 10 or more map to 5. For example, payCount 7 picks index
     * 4 and shows a total of 700.
     */
    private void updateMoneyNotice() {
        int index = 0;
        if (payCount < 5) {
            index = payCount - 1;
        } else if (payCount < 10) {
            index = 4;
        } else {
            index = 5;
        }
        // Index is negative only when payCount is below 1, and in that case the intro text is left
        // unchanged.
        if (index >= 0)
            mIntroTv.setText(Html.fromHtml("每个爱心书包价格为100元，" + cheatMsgs[index]));

        mCount.setText(String.valueOf(payCount));
        String formatStr = "<font color='#ff0000'>%s</font>元";
        mTotalMoney.setText(Html.fromHtml(String.format(formatStr, String.valueOf(payCount * 100))));
    }

    @Override
    protected void initData() {
        super.initData();
        tv_activity_title.setText("第一步：请先购买爱心书包");
    }

    private void requestData() {
        Request<?> request = RequestApi.getDonationSubmitRequest(req, new AbsTypedRequestListener<DonationSubmitRes>(DonationSubmitRes.class) {
            @Override
            public void onSuccess(DonationSubmitRes response) {
                if (response != null && response.isOk()) {
                    bufferDonationMsg(response);
                    startSuccessActivity();
                } else {
                    showRetryDialog();
                }
                dismissLoadingDialog();
            }

            @Override
            public void onError(VolleyError error) {
                dismissLoadingDialog();
                showRetryDialog();
            }
        });
        executeRequest(request);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tv_reduce:
                // Stops at one package and shows a notice. updateMoneyNotice still runs, which
                // redraws the same values.
                if (payCount <= 1) {
                    showConfirmDialog("至少选择一个爱心书包！");
                } else {
                    payCount--;
                }
                updateMoneyNotice();
                break;
            case R.id.tv_add:
                payCount++;
                updateMoneyNotice();
                break;

            default:
                break;
        }
    }

    /**
     * Handles the donate button and the two payment-channel rows. The row cases only flip payWay
     * and swap the check icons when the other channel was selected, so tapping the active row does
     * nothing.
     */
    @Override
    protected void onClick(int viewId) {
        switch (viewId) {
            case R.id.bt_donation_now:
                // Disabled so repeated taps do not start parallel payments. Each success, failure
                // and error branch of the two request paths turns it back on.
                mDonationNowBtn.setEnabled(false);
                payMoney();
                break;
            case R.id.llyt_wechat_pay:
                if (payWay == ALI_PAY) {
                    payWay = WECHAT_PAY;
                    mAliPay.setImageResource(R.drawable.welware_pay_check_flag_unchecked);
                    mWechatPay.setImageResource(R.drawable.welware_pay_check_flag_checked);
                }
                break;
            case R.id.llyt_ali_pay:
                if (payWay == WECHAT_PAY) {
                    payWay = ALI_PAY;
                    mAliPay.setImageResource(R.drawable.welware_pay_check_flag_checked);
                    mWechatPay.setImageResource(R.drawable.welware_pay_check_flag_unchecked);
                }
                break;
            default:
                break;
        }
    }

    private void payMoney() {
        if (payWay == WECHAT_PAY) {
            doWechatPay();
        } else {
            // 支付宝支付
            String money = String.valueOf(payCount * A_APCKAGE_MONEY_OF_ALIPAY);
            requestALiPayParamers("爱心书包", "关爱打工子弟，抢购爱心书包", money);
        }
    }

    private void doWechatPay() {
        // 请求网络订单号
        showLoadingDialog();
        OrderIdReq args = new OrderIdReq();
        args.uid = app.user.uid;
        args.actid = app.welfareData.actInfo.actid;
        args.goodsnum = String.valueOf(payCount);
        // Two-decimal amount, so 3 packages send "300.00".
        args.money = String.format("%.2f", payCount * 100.0);
        WandaRequest req = RequestApi.getOrderIdRequest(args, new AbsTypedRequestListener<WelfareDonationOrderIdResp>(
                WelfareDonationOrderIdResp.class) {

            @Override
            public void onSuccess(WelfareDonationOrderIdResp response) {
                if (response != null && response.isOk()) {
                    // ctx and app come from the base activity. The loading dialog stays up on this
                    // branch until onPayFinish dismisses it.
                    WechatPayAsyncTask task = new WechatPayAsyncTask(ctx);
                    task.setCallback(new WechatPayAsyncTask.WechatPayCallback() {
                        @Override
                        public void onPayFinish(boolean success) {
                            mDonationNowBtn.setEnabled(true);
                            dismissLoadingDialog();
                        }
                    });

                    // Stored before the task runs so the order id is available when the payment
                    // result later comes back through onNewIntent.
                    WelfareDonateActivity.this.app.welfareData.payId = response.data.orderid;
                    // 执行购买
                    task.execute(new WechatPayAsyncTask.InitArgument(payCount * 10000, "爱心书包", app.user.uid, String.valueOf(payCount),
                            app.welfareData.actInfo.actid, response.data.orderid));
                } else {
                    dismissLoadingDialog();
                    dealFailMsgByDialog("微信支付", response, false);
                }
                // Runs on both branches, so the button is usable again as soon as the order-id
                // reply arrives, before the WeChat payment has finished.
                mDonationNowBtn.setEnabled(true);
            }

            @Override
            public void onError(VolleyError error) {
                dealErrorMsgByDialog("微信支付", error, false);
                dismissLoadingDialog();
                mDonationNowBtn.setEnabled(true);
            }
        });

        executeRequest(req);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only this request code is handled. With RESULT_OK, the result and its data are forwarded
        // to this activity's caller and the screen closes; a cancel leaves the screen open.
        if (requestCode == 5253) {
            switch (resultCode) {
                case Activity.RESULT_OK:
                    setResult(resultCode, data);
                    finish();
                    break;
                case Activity.RESULT_CANCELED:
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        if (intent != null) {
            // Intents without the pay flag only reset the stored success flag. Intents with it
            // carry the payment outcome, which feeds the same path the Alipay handler uses.
            boolean isFromPay = intent.getBooleanExtra("extra_is_from_pay", false);
            if (!isFromPay) {
                if (app.welfareData != null && app.welfareData.donationMsg != null) {
                    app.welfareData.donationMsg.isPaySuccess = false;
                }
            } else {
                boolean isPaySuccess = intent.getBooleanExtra(PAY_RESULT_KEY_IS_PAY_SUCCESS, false);
                updateViewByPayResult(isPaySuccess);
            }
        }
    }

    private void updateViewByPayResult(boolean isPaySuccess) {
        if (isPaySuccess) {
            // A confirmed payment is reported to the server. Only a successful report leads to the
            // success screen.
            requestAddDonors();
        } else {
            showConfirmDialog("支付失败");
        }
    }

    private void startSuccessActivity() {
        Intent intent = new Intent(ctx, WelfareDonationSuccessActivity.class);
        startActivity(intent);
        // Finishing removes the donate screen from the back stack, so Back from the success screen
        // does not return to a paid form.
        finish();
    }

    /**
     * Caches the donation for later screens. Here money is payCount * 100 as an int string, so 3
     * packages give "300", independent of the payment channel. The payid copied here is whichever
     * order id the last payment path stored.
     */
    private void bufferDonationMsg(DonationSubmitRes result) {
        app.welfareData.donationMsg = new AppContext.DonationMsg();
        app.welfareData.donationMsg.dates = DateFormat.format("yyyy-MM-dd", new Date()).toString();
        app.welfareData.donationMsg.goodsnum = String.valueOf(payCount);
        app.welfareData.donationMsg.money = String.valueOf(payCount * 100);
        app.welfareData.donationMsg.actid = app.user.actid;
        app.welfareData.donationMsg.payid = app.welfareData.payId;
        app.welfareData.donationMsg.isPaySuccess = true;
        app.welfareData.donationCountInfo = result.data;
    }

    /**
     * Builds a fresh submission from payCount, payWay, today's date and the stored order id, then
     * sends it. The loading dialog shown here is dismissed in both callbacks of requestData.
     */
    private void requestAddDonors() {
        showLoadingDialog();
        req = new DonationSubmitReq();
        req.uid = app.user.uid;
        req.dates = DateFormat.format("yyyy-MM-dd", new Date()).toString();
        req.goodsnum = String.valueOf(payCount);
        if (payWay == WECHAT_PAY) {
            req.money = String.valueOf(payCount * A_APCKAGE_MONEY_OF_WECHAT_PAY);
        } else {
            req.money = String.valueOf(payCount * A_APCKAGE_MONEY_OF_ALIPAY);
        }
        req.type = String.valueOf(payWay);
        req.actid = app.user.actid;
        req.orderid = app.welfareData.payId;
        requestData();
    }

    private void showRetryDialog() {
        showAlertDialog("警告", "捐款信息提交失败，您将不能邀请同事和分享，是否重试？", new String[] { "重试", "关闭" },
                new CustomAlertDialog.DialogButtonClickListener() {

                    @Override
                    public void positiveButtonClick() {
                        // Resends the same req field built earlier, so the count, amount and order
                        // id match the first attempt.
                        showLoadingDialog();
                        requestData();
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
     * Tag on messages posted by goALiPay, letting the handler tell the SDK result apart from other
     * messages.
     */
    private static final int SDK_PAY_FLAG = 1;

    private void requestALiPayParamers(String subject, String body, String money) {
        showLoadingDialog();
        ALiPayGetParamersReq req = new ALiPayGetParamersReq();
        req.uid = app.user.uid;
        req.actid = app.user.actid;
        req.goodsnum = String.valueOf(payCount);
        req.subject = subject;
        req.body = body;
        req.total_fee = money;
        requestData(req);
    }

    /**
     * Success is decided in two stages. pay_sign must be non-empty, is decrypted in place, and
     * only then is isOk checked. An exception thrown while parsing goes to onError, which
     * dismisses the dialog, shows the error and re-enables the button.
     */
    private void requestData(ALiPayGetParamersReq req) {
        Request<?> request = RequestApi.getALiPayGetParamersRequest(req,
                new AbsTypedRequestListener<ALiPayGetParamersRes>(ALiPayGetParamersRes.class) {
                    @Override
                    public void onSuccess(ALiPayGetParamersRes response) {
                        if (response != null) {
                            try {
                                if (!TextUtils.isEmpty(response.pay_sign)) {
                                    AESCrypt aesCrypt = new AESCrypt();
                                    response.pay_sign = aesCrypt.decrypt(response.pay_sign);
                                    if (response != null && response.isOk()) {
                                        try {
                                            // 解析response,
                                            // 获取商户订单号out_trade_no
                                            ALiPayParamer payParams = new Gson().fromJson(response.pay_sign,
                                                    ALiPayParamer.class);
                                            // The merchant order id becomes payId, which is later
                                            // sent with the donation report.
                                            app.welfareData.payId = payParams.out_trade_no;
                                            goALiPay(payParams.getPayInfo());
                                        } catch (Exception e) {
                                            onError(new VolleyError("服务器异常，请稍后重试！"));
                                        }
                                    } else {
                                        dismissLoadingDialog();
                                        dealFailMsgByDialog("获取支付参数失败！", response, false);
                                    }
                                    // Runs right after the SDK thread starts, so the button is
                                    // enabled again while the Alipay flow is still open.
                                    mDonationNowBtn.setEnabled(true);
                                } else {
                                    dismissLoadingDialog();
                                    dealFailMsgByDialog("获取支付参数失败！", response, false);
                                    mDonationNowBtn.setEnabled(true);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                    }

                    @Override
                    public void onError(VolleyError error) {
                        dismissLoadingDialog();
                        dealErrorMsgByDialog("获取支付参数失败！", error, false);
                        mDonationNowBtn.setEnabled(true);
                    }
                });
        executeRequest(request);
    }

    /**
     * 在后台线程调起支付宝支付，结果交给 mHandler 处理
     */
    public void goALiPay(final String payInfo) {
        // PayTask.pay blocks until the Alipay flow returns a result string, which is why it runs
        // off the main thread. activity comes from the base class.
        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                PayTask alipay = new PayTask(activity);
                String result = alipay.pay(payInfo);

                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                mHandler.sendMessage(msg);
            }
        };
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    /**
     * Created while the activity is being constructed on the main thread, so it is bound to the
     * main looper. handleMessage can therefore dismiss dialogs and start requests directly.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    dismissLoadingDialog();
                    // Only the resultStatus part of the parsed SDK string is used; every other
                    // status counts as failure.
                    Result resultObj = new Result((String) msg.obj);
                    String resultStatus = resultObj.resultStatus;

                    // resultStatus 为“9000”则代表支付成功
                    boolean isPaySuccess = false;
                    if (TextUtils.equals(resultStatus, "9000")) {
                        isPaySuccess = true;
                    }
                    updateViewByPayResult(isPaySuccess);

                    break;
                }
                default:
                    break;
            }
        }
    };

    /**
     * Six HTML fragments, matching the index range 0 to 5 produced by updateMoneyNotice. Each is
     * shown after the fixed price sentence, with its percentage rendered in red.
     */
    private String[] cheatMsgs = {
            "你的购买额打败了集团<font color='#ff0000'>10%</font>的同事，起步良好哦！",
            "你的购买额打败了集团<font color='#ff0000'>20%</font>的同事，给你点个赞！",
            "你的购买额打败了集团<font color='#ff0000'>30%</font>的同事，相当不错哟！",
            "你的购买额打败了集团<font color='#ff0000'>50%</font>的同事，点赞加拥抱！",
            "你的购买额打败了集团<font color='#ff0000'>90%</font>的同事，好膜拜你哦！",
            "你的购买额打败了集团<font color='#ff0000'><b>99%</b></font>的同事，为你的爱心跪了！",};
}
