/*
 * Concrete partner response whose data field holds a list of the shared Partner type.
 */
package com.mirero.smilewall.bean.mode.res;

import java.util.ArrayList;

public class WelfareSearchPartnerResp extends WelfarePartnerResp {
    public ArrayList<Partner> data;
}
