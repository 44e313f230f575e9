/*
 * Response pairing a total kept as a string with a list of HonorSimple entries.
 */
package com.mirero.smilewall.bean.mode.res;

import com.mirero.smilewall.bean.mode.entity.HonorSimple;

import java.util.ArrayList;

public class HonorListRes extends ResponseBase {
	public String honornum; // 荣誉总数量
	public ArrayList<HonorSimple> data; // 如果为空，代表用户没有荣誉
}
