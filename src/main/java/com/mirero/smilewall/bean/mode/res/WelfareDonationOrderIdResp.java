/*
 * Response wrapping a single orderid string inside a data object.
 */
package com.mirero.smilewall.bean.mode.res;

public class WelfareDonationOrderIdResp extends ResponseBase {
    public OrderId data;
    
    public static class OrderId {
        public String orderid;
    }
}
