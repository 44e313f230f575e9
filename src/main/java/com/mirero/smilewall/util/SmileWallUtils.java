/*
 * Tracks, per content id, when it was last liked, allowing at most one like per local calendar
 * day. updateContentStatus stores the current time under the id in a private preferences file;
 * validation_IsCan_AddLile reads it back and compares days through isSameDayOfMillis and toDay.
 */
package com.mirero.smilewall.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Map;
import java.util.TimeZone;

public class SmileWallUtils {

	/**
	 * 一些公共常量
	 */
	public static final long MILLIS_IN_DAY = 24 * 60 * 60 * 1000L;
	public static final int SECONDS_IN_DAY = 24 * 60 * 60;

	private final int MAX_READED_COUNT = 10000;
	private final String CONTENT_PRAISE_COUNT = "content_praise_count";
	private SharedPreferences  mSharedPreferences ;


	/***
	 * 记录该内容本次点赞的时间
	 */
	public void updateContentStatus(Context mContext, String picid) {
		mSharedPreferences = mContext.getSharedPreferences(CONTENT_PRAISE_COUNT,
				Context.MODE_PRIVATE);
		if (mSharedPreferences != null) {
			// 用来保存的时间
			long lockTime = System.currentTimeMillis();
			// 保存到本地
			mSharedPreferences.edit()
					.putString(picid, String.valueOf(lockTime)).commit();
		}
	}

	/**
	 * 清除本地保存到赞的状态，上限10000
	 */
	private void clearContentPraiseCount(Context mContext) {
		mSharedPreferences = mContext.getSharedPreferences(CONTENT_PRAISE_COUNT,
				Context.MODE_PRIVATE);

		Map<String, ?> contentCount = mSharedPreferences.getAll();
		// Wipes every stored like time, not just the oldest, once more than MAX_READED_COUNT ids
		// are recorded.
		if (contentCount.size() > MAX_READED_COUNT) {
			mSharedPreferences.edit().clear().commit();
		}
	}

	/**
	 * 检查该内容今天是否还可以点赞
	 *
	 */
	public boolean validation_IsCan_AddLile(Context mContext, String imageid) {

		mSharedPreferences = mContext.getSharedPreferences(CONTENT_PRAISE_COUNT,
				Context.MODE_PRIVATE);
		boolean canAddlike = false;
		// 获取本地的状态
		String status = mSharedPreferences.getString(imageid, "");
		try {
			long nowTime = System.currentTimeMillis();
			// An id never liked can be liked; a stored value that is not a number throws below and
			// leaves the result false.
			if (status.equals("")) {
				canAddlike = true;
			} else if (isSameDayOfMillis(Long.valueOf(status), nowTime)) {
				canAddlike = false;
			} else {
				canAddlike = true;
			}
		} catch (Exception e) {
		}
		return canAddlike;
	}

	/**
	 * 同一天比较过程，true表示同一天，false表示不是同一天
	 *
	 * @param lockTime
	 *            上次点赞的时间
	 * @param nowTime
	 *            本次点击点赞的时间
	 * @return true表示同一天，false表示不是同一天
	 */
	private boolean isSameDayOfMillis(final long lockTime, final long nowTime) {
		final long interval = lockTime - nowTime;
		// Needs a gap under one day and equal local day numbers; e.g. 23:00 and 01:00 the next day
		// differ in day number, so a new like is allowed.
		return interval < MILLIS_IN_DAY && interval > -1 * MILLIS_IN_DAY
				&& toDay(lockTime) == toDay(nowTime);
	}

	/**
	 * 按照时区来获取时间的天数，计算起始时间到现在时间的day
	 *
	 * @param millis
	 * @return 起始时间到客户的day
	 */
	private static long toDay(long millis) {
		// Shifts UTC millis by the default zone's offset at that instant, then integer-divides by
		// MILLIS_IN_DAY to number local days.
		return (millis + TimeZone.getDefault().getOffset(millis))
				/ MILLIS_IN_DAY;
	}

}
