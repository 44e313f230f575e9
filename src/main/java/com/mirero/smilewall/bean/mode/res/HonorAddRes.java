/*
 * Response with no fields of its own, so only the inherited status and msg are read.
 */
package com.mirero.smilewall.bean.mode.res;

public class HonorAddRes extends ResponseBase {
	/*
	 * 添加荣誉接口异常字段如下(不再定义)
	 * 
	 * data:添加成功后的荣誉ID
	 */
}
