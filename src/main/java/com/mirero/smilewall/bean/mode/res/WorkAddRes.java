/*
 * Response with no fields of its own, so only the inherited status and msg are read.
 */
package com.mirero.smilewall.bean.mode.res;

public class WorkAddRes extends ResponseBase {
	/*
	 * 添加作品接口异常字段如下(不再定义)
	 * 
	 * data:添加成功后的作品ID
	 */
}
