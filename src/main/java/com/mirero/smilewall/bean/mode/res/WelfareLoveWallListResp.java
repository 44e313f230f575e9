/*
 * Response listing pictures by id and URL, plus an int switch that turns the love wall feature on
 * or off.
 */
package com.mirero.smilewall.bean.mode.res;

import java.util.ArrayList;

public class WelfareLoveWallListResp extends ResponseBase {
    public static final int SWITCH_ON = 1;
    public static final int SWITCH_OFF = 0;
    
    public int switchs;
    public ArrayList<Picture> data;

    /**
     * Returns true only when switchs equals SWITCH_ON (1), so 0 or any other value gives false.
     */
    public boolean isLoveWallSupport() {
        return switchs == SWITCH_ON;
    }
    
    public static class Picture {
        public String loveimgid;
        public String imgurl;        
    }
}
