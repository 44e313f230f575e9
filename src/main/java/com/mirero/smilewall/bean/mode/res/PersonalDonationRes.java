/*
 * Response holding a money total and a number, both as strings, plus a list of
 * PersonalDonationEntity rows.
 */
package com.mirero.smilewall.bean.mode.res;

import com.mirero.smilewall.bean.mode.entity.PersonalDonationEntity;

import java.util.ArrayList;

public class PersonalDonationRes extends ResponseBase {
	public String moneynum;
	public String number;
	public ArrayList<PersonalDonationEntity> data;
}
