/*
 * Response whose data field holds a list of PublicWelfareActivitySimple entries.
 */
package com.mirero.smilewall.bean.mode.res;

import com.mirero.smilewall.bean.mode.entity.PublicWelfareActivitySimple;

import java.util.ArrayList;

public class PublicWelfareActivityListRes extends ResponseBase{
    public ArrayList<PublicWelfareActivitySimple> data;
}
