/*
 * Paging request; count starts at 20, and page starts at 0 when left unset.
 */
package com.mirero.smilewall.bean.mode.req;

public class LoveRankReq {
    // 页码
    public int page;
    // 数量
    public int count = 20;
    // 活动ID
    public String actid;
}
