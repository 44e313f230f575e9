/*
 * Holds an encrypted weixin string, and calling decrypt() stores the AESCrypt decryption of that
 * string in decrptStr.
 */
package com.mirero.smilewall.bean.mode.res;

import com.mirero.smilewall.util.AESCrypt;

public class PayKeyRes extends ResponseBase {
	public String weixin = null;
	public String decrptStr = null;

	public void decrypt() {
		try {
			AESCrypt aesCrtpy = new AESCrypt();
			if (null != weixin) {
				decrptStr = aesCrtpy.decrypt(weixin);
			}

		} catch (Exception e) {
			// A failure only prints the trace, and decrptStr keeps its earlier value.
			e.printStackTrace();
		}
	}
}
