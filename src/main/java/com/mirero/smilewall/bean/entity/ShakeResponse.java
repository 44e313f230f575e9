/*
 * Response type carrying a list of UserInfoCommonEntity entries in data.
 */
package com.mirero.smilewall.bean.entity;

import com.mirero.smilewall.bean.mode.res.ResponseBase;

import java.util.ArrayList;

public class ShakeResponse extends ResponseBase{
public ArrayList<UserInfoCommonEntity> data;
}
