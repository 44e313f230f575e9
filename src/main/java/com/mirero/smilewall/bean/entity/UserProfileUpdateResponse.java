/*
 * Adds no fields, so a profile update reply is read only through ResponseBase's fields.
 */
package com.mirero.smilewall.bean.entity;

import com.mirero.smilewall.bean.mode.res.ResponseBase;

public class UserProfileUpdateResponse extends ResponseBase{
}
