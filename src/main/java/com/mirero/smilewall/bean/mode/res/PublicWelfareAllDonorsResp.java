/*
 * Response listing donors, each only a uid and an image string; Donor is a non-static inner class.
 */
package com.mirero.smilewall.bean.mode.res;

import java.util.ArrayList;

public class PublicWelfareAllDonorsResp extends ResponseBase {
    public ArrayList<Donor> data;
    
    public class Donor {
        public String uid;
        public String image;
    }
}
