/*
 * Response whose data field holds a list of TeamRankingSimple entries.
 */
package com.mirero.smilewall.bean.mode.res;

import com.mirero.smilewall.bean.mode.entity.TeamRankingSimple;

import java.util.ArrayList;

public class TeamRankingRes extends ResponseBase {
	public ArrayList<TeamRankingSimple> data;
}
