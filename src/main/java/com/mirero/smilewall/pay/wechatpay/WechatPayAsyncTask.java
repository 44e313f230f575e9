/*
 * doInBackground builds and signs a PayReq off the main thread from the saved keys and one
 * InitArgument; onPostExecute then hands it to the WeChat API and reports through the optional
 * callback. The package is MD5-signed before it goes into the request, and the SHA1 request
 * signature covers that finished package.
 */
package com.mirero.smilewall.pay.wechatpay;

import android.content.Context;
import android.os.AsyncTask;

import com.mirero.smilewall.AppContext;
import com.mirero.smilewall.net.RequestApi;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.apache.commons.codec.digest.DigestUtils;

import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;

/**
 * 微信支付：用 AppContext 中的微信支付密钥和订单参数组成支付请求，签名后经 IWXAPI 交给微信。
 * 支付结果由微信交回 wxapi.WXPayEntryActivity；onPayFinish 只说明请求是否已交给微信。
 */
public class WechatPayAsyncTask extends AsyncTask<WechatPayAsyncTask.InitArgument, Void, PayReq> {

    public interface WechatPayCallback {
        void onPayFinish(boolean success);
    }

    /** 一笔订单：金额(分)、商品描述、用户、数量、活动ID、服务器订单号 */
    public static class InitArgument {
        /**
         * Amount in fen, written out as total_fee; for example 1999 means 19.99 yuan.
         */
        public final int fen;
        public final String body;
        public final String uid;
        public final String goodsnum;
        public final String actid;
        public final String orderid;

        public InitArgument(int fen, String body, String uid, String goodsnum, String actid, String orderid) {
            this.fen = fen;
            this.body = body;
            this.uid = uid;
            this.goodsnum = goodsnum;
            this.actid = actid;
            this.orderid = orderid;
        }
    }

    private final Context context;
    private final AppContext app;
    private WechatPayCallback callback;

    public WechatPayAsyncTask(Context context) {
        this.context = context;
        // The cast requires the application class to be AppContext.
        this.app = (AppContext) context.getApplicationContext();
    }

    /**
     * Set it before the task finishes; a null callback is skipped.
     */
    public void setCallback(WechatPayCallback callback) {
        this.callback = callback;
    }

    /** 组好并签好支付请求；没有支付密钥时返回 null */
    @Override
    protected PayReq doInBackground(InitArgument... params) {
        AppContext.WeChatKeys keys = app.welfareData.wechatKeys;
        // Any missing key stops the task before signing, and onPostExecute then reports false.
        if (keys == null || keys.PARTNER_ID == null || keys.PARTNER_KEY == null || keys.APP_KEY == null) {
            return null;
        }
        // Only the first argument is used; calling execute with none throws here.
        InitArgument arg = params[0];

        // 订单包：参数按名字排序，连上 partner key 做 MD5(大写)签名
        Map<String, String> pkg = new TreeMap<String, String>();
        // attach packs three ids into one value, for example uid=7,actid=3,goodsnum=2.
        pkg.put("attach", "uid=" + arg.uid + ",actid=" + arg.actid + ",goodsnum=" + arg.goodsnum);
        pkg.put("bank_type", "WX");
        pkg.put("body", arg.body);
        pkg.put("fee_type", "1");
        pkg.put("input_charset", "UTF-8");
        pkg.put("notify_url", RequestApi.WECHAT_PAY_CALLBACK);
        pkg.put("out_trade_no", arg.orderid);
        pkg.put("partner", keys.PARTNER_ID);
        pkg.put("spbill_create_ip", "127.0.0.1");
        pkg.put("total_fee", String.valueOf(arg.fen));
        // The TreeMap sorts keys by name, so join lists them alphabetically with raw values, and
        // key= plus the partner key is appended last before hashing.
        String pkgSign = DigestUtils.md5Hex(join(pkg, false) + "&key=" + keys.PARTNER_KEY).toUpperCase();

        PayReq req = new PayReq();
        req.appId = AppContext.WeChatKeys.APP_ID;
        req.partnerId = keys.PARTNER_ID;
        // A random UUID with its four dashes removed gives a 32-character hex nonce.
        req.nonceStr = UUID.randomUUID().toString().replace("-", "");
        // Seconds since the epoch, not milliseconds.
        req.timeStamp = String.valueOf(System.currentTimeMillis() / 1000);
        // The package carries URL-encoded values but the MD5 computed over the raw ones, in the
        // same sorted order.
        req.packageValue = join(pkg, true) + "&sign=" + pkgSign;

        // 请求签名：参数连同 app key 按名字排序后做 SHA1
        Map<String, String> signParams = new TreeMap<String, String>();
        signParams.put("appid", req.appId);
        signParams.put("appkey", keys.APP_KEY);
        signParams.put("noncestr", req.nonceStr);
        signParams.put("package", req.packageValue);
        signParams.put("partnerid", req.partnerId);
        signParams.put("timestamp", req.timeStamp);
        // The app key is part of the signed text but is not sent in the request; this hex digest
        // stays lowercase, unlike the MD5 above.
        req.sign = DigestUtils.sha1Hex(join(signParams, false));
        return req;
    }

    @Override
    protected void onPostExecute(PayReq req) {
        boolean sent = false;
        // A null PayReq skips the API and leaves sent false.
        if (req != null) {
            IWXAPI api = WXAPIFactory.createWXAPI(context, req.appId);
            sent = api.sendReq(req);
        }
        if (callback != null) {
            callback.onPayFinish(sent);
        }
    }

    /** key=value 以 & 连接(按 map 的顺序)，encode 为 true 时值做 URL 编码 */
    private static String join(Map<String, String> params, boolean encode) {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> e : params.entrySet()) {
            if (sb.length() > 0) {
                sb.append('&');
            }
            sb.append(e.getKey()).append('=').append(encode ? RequestApi.encode(e.getValue()) : e.getValue());
        }
        return sb.toString();
    }
}
