/*
 * Response listing process steps, each with an int id, a time, text content and several image
 * strings; the step class is non-static.
 */
package com.mirero.smilewall.bean.mode.res;

import java.util.ArrayList;

public class PublicWelfareActivityProcessRes extends ResponseBase {
    public ArrayList<ActivityProcess> data;
    
    public class ActivityProcess {
        public int proid;
        public String protime;
        public ArrayList<String> image;
        public String content;
    }
}
