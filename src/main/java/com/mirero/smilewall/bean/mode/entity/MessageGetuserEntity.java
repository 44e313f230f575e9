/*
 * Response type that keeps ResponseBase's members and adds data, holding one UserInfoCommonEntity.
 */
package com.mirero.smilewall.bean.mode.entity;

import com.mirero.smilewall.bean.entity.UserInfoCommonEntity;
import com.mirero.smilewall.bean.mode.res.ResponseBase;

public class MessageGetuserEntity extends ResponseBase {
    public UserInfoCommonEntity data;
}
