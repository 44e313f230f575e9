/*
 * Adds no members to HobbyBean; the hobby response and upload classes here use it as their element
 * type.
 */
package com.mirero.smilewall.bean.mode.entity;

import com.mirero.smilewall.bean.entity.HobbyBean;

public class HobbyEntity extends HobbyBean{
}
