/*
 * Response whose data field holds one PublicWelfareActivityIntroduce object, beside the inherited
 * status.
 */
package com.mirero.smilewall.bean.mode.res;

import com.mirero.smilewall.bean.mode.entity.PublicWelfareActivityIntroduce;

public class PublicWelfareActivityIntroduceRes extends ResponseBase {
    public PublicWelfareActivityIntroduce data;
}
