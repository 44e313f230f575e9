/*
 * Checked exception for community errors, adding nothing beyond Exception.
 */
package com.mirero.smilewall.exception;

/**
 * 社区通用异常
 * 
 * 
 */
public class CommunityException extends Exception {

	private static final long serialVersionUID = 1L;

}
