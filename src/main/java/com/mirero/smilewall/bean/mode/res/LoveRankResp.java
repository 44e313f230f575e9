/*
 * Response listing Partner rows with id, money, image, goods count, activity id and team; Partner
 * is a non-static inner class, so each instance needs an enclosing LoveRankResp.
 */
package com.mirero.smilewall.bean.mode.res;

import java.util.ArrayList;

public class LoveRankResp extends ResponseBase {
    public ArrayList<Partner> data;
    
    public class Partner {
        public String uid;
        public double money;
        public String image;
        public int goodsnum;
        public String actid;
        public String team;
    }    
}
