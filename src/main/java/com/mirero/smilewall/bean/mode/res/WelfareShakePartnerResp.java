/*
 * Concrete partner response shaped like the search one: a list of Partner entries.
 */
package com.mirero.smilewall.bean.mode.res;

import java.util.ArrayList;

public class WelfareShakePartnerResp extends WelfarePartnerResp {
    public ArrayList<Partner> data;
}
