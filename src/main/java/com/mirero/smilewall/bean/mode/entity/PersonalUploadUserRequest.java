package com.mirero.smilewall.bean.mode.entity;

import java.util.List;

public class PersonalUploadUserRequest {
/*	
参数(1)
●uid                  用户uid
●realname               姓名
●sex                   性别    
●unit                      单位
●phonenumber        手机
●image                 头像
●hobby                爱好
●message               留言
 */
	public String uid;
	public String realname;
	/**
	 * sex is a string here, while UploadUserInfoReq holds it as an int.
	 */
	public String sex;
	public String unit;
	public String phonenumber;
	public String image;
	/**
	 * Hobbies are HobbyEntity here; UploadUserInfoReq uses HobbyBean instead.
	 */
	public List<HobbyEntity> hobby;
	public String message;
	
	
	
}
