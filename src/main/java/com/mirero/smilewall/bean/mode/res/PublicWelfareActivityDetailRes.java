/*
 * Response whose data field holds one PublicWelfareActivityDetail object, beside the inherited
 * status.
 */
package com.mirero.smilewall.bean.mode.res;

import com.mirero.smilewall.bean.mode.entity.PublicWelfareActivityDetail;

public class PublicWelfareActivityDetailRes extends ResponseBase {
    public PublicWelfareActivityDetail data;
}
