/*
 * Response whose data field holds one PublicWelfareActivityDetailInvite object, beside the
 * inherited status.
 */
package com.mirero.smilewall.bean.mode.res;

import com.mirero.smilewall.bean.mode.entity.PublicWelfareActivityDetailInvite;

public class PublicWelfareActivityDetailInviteRes extends ResponseBase {
    public PublicWelfareActivityDetailInvite data;
}
