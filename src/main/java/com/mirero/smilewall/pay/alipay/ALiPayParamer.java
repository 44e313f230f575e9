/*
 * getPayInfo walks the fields in a fixed order through the append helper, which skips null values
 * and wraps each kept value in double quotes.
 */
package com.mirero.smilewall.pay.alipay;

import com.mirero.smilewall.net.RequestApi;

/**
 * 服务器签好的支付宝订单参数(ALiPayGetParamersRes.pay_sign 解密后用 Gson 解析)，字段名与服务器的 JSON 一致。
 * getPayInfo() 拼出交给 PayTask.pay 的订单串。
 */
public class ALiPayParamer {
    /** 合作者身份ID */
    public String partner;
    /** 卖家支付宝账号 */
    public String seller_id;
    /** 商户订单号 */
    public String out_trade_no;
    /** 商品名称 */
    public String subject;
    /** 商品详情 */
    public String body;
    /** 总金额(元) */
    public String total_fee;
    /** 服务器异步通知地址 */
    public String notify_url;
    /** 接口名称，mobile.securitypay.pay */
    public String service;
    /** 支付类型，1 为商品购买 */
    public String payment_type;
    /** 参数编码 */
    public String _input_charset;
    /** 未付款交易的超时时间 */
    public String it_b_pay;
    /** 服务器对以上参数的签名 */
    public String sign;
    /** 签名方式，RSA */
    public String sign_type;

    /**
     * 按支付宝订单格式 key="value" 以 & 连接，最后接上 URL 编码后的 sign 和 sign_type；服务器没给的参数不拼。
     */
    public String getPayInfo() {
        // The order of these calls is the order of pairs in the string, so moving a line changes
        // the output.
        StringBuilder sb = new StringBuilder();
        append(sb, "partner", partner);
        append(sb, "seller_id", seller_id);
        append(sb, "out_trade_no", out_trade_no);
        append(sb, "subject", subject);
        append(sb, "body", body);
        append(sb, "total_fee", total_fee);
        append(sb, "notify_url", notify_url);
        append(sb, "service", service);
        append(sb, "payment_type", payment_type);
        append(sb, "_input_charset", _input_charset);
        append(sb, "it_b_pay", it_b_pay);
        // Only sign is URL-encoded; the other values go in as given.
        append(sb, "sign", RequestApi.encode(sign));
        append(sb, "sign_type", sign_type);
        return sb.toString();
    }

    private static void append(StringBuilder sb, String key, String value) {
        // A null value adds neither key nor separator, so a missing field leaves no empty pair.
        if (value == null) {
            return;
        }
        // The ampersand goes before every pair except the first, so the string has no leading
        // separator.
        if (sb.length() > 0) {
            sb.append('&');
        }
        // Example: key subject with value Gift gives subject="Gift".
        sb.append(key).append("=\"").append(value).append('"');
    }
}
