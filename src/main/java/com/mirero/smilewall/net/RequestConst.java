/*
 * Declares an empty class with no constants, fields or methods.
 */
package com.mirero.smilewall.net;

public class RequestConst {
}
