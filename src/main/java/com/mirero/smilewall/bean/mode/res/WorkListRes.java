/*
 * Response pairing a work count kept as a string with a list of WorkSimple entries.
 */
package com.mirero.smilewall.bean.mode.res;

import com.mirero.smilewall.bean.mode.entity.WorkSimple;

import java.util.ArrayList;

public class WorkListRes extends ResponseBase {
    public String count; // 作品数量
    public ArrayList<WorkSimple> data;
}
