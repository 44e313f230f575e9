/*
 * Paging request; page and count are ints, so they start at 0.
 */
package com.mirero.smilewall.bean.mode.req;

public class WelfareLoveWallListReq {
 public String actid;
 public int page;
 public int count;
}
