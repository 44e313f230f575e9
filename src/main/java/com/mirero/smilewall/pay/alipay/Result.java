/*
 * Pulls the first resultStatus value out of a raw result string.
 */
package com.mirero.smilewall.pay.alipay;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 支付宝返回结果 resultStatus={..};memo={..};result={..}，取出其中的 resultStatus("9000" 为支付成功)。
 */
public class Result {

    /**
     * The captured group stops at the first closing brace.
     */
    private static final Pattern RESULT_STATUS = Pattern.compile("resultStatus=\\{([^}]*)\\}");

    public String resultStatus;

    public Result(String rawResult) {
        Matcher m = RESULT_STATUS.matcher(rawResult);
        if (m.find()) {
            // Stays null when no resultStatus={...} part is found.
            resultStatus = m.group(1);
        }
    }
}
