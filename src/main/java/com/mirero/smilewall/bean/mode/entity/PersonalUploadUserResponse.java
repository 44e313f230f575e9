/*
 * Declares no fields or methods, so an instance carries nothing beyond what Object provides.
 */
package com.mirero.smilewall.bean.mode.entity;

public class PersonalUploadUserResponse {
}
