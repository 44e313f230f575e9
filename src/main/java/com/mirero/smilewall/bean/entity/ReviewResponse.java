/*
 * Response type carrying a list of ReviewBean entries in data.
 */
package com.mirero.smilewall.bean.entity;

import com.mirero.smilewall.bean.mode.res.ResponseBase;

import java.util.ArrayList;

public class ReviewResponse extends ResponseBase{
public ArrayList<ReviewBean> data;
}
