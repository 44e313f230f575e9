/*
 * Holds one review as string fields and orders reviews by create_time, newest first.
 */
package com.mirero.smilewall.bean.entity;

public class ReviewBean implements Comparable<ReviewBean>{
 public String id;
 public String pid;
 public String img_id;
 public String send_uid;
 public String send_name;
 public String receive_uid;
 public String receive_name;
 public String content;
 public String create_time;
 public String status;
 public String type;
@Override
public int compareTo(ReviewBean another) {
	// Both times go through Long.parseLong, so a non-numeric or null create_time throws
	// NumberFormatException. With another at 200 and this at 100 the result is 100, so this sorts
	// after.
	long n =Long.parseLong(another.create_time);
	long m =Long.parseLong(create_time);
	return (int) (n - m);
}
}
