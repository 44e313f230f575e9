/*
 * Response wrapping one image detail: a user name, a site, an image URL and a number kept as a
 * string.
 */
package com.mirero.smilewall.bean.mode.res;

public class WelfareLoveWallDetailResp extends ResponseBase {

    public ImageDetail data;
    
    public static class ImageDetail {        
        public String username;
        public String site;
        public String imgurl;
        public String number;       
    }
}
