package com.mirero.smilewall.bean.entity;

import com.mirero.smilewall.bean.mode.res.ResponseBase;

import java.util.ArrayList;

public class SmileWallResponse extends ResponseBase{
    /**
     * Uses the same item type that SearchResultAdapter displays.
     */
    public ArrayList<UserInfoCommonEntity> data;
}
