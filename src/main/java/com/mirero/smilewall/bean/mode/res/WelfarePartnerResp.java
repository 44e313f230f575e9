/*
 * Abstract base whose one job is to supply the shared Partner type to the search and shake list
 * responses. Partner is Serializable, compares by value and exposes two int flags through boolean
 * helpers.
 */
package com.mirero.smilewall.bean.mode.res;

import java.io.Serializable;

public abstract class WelfarePartnerResp extends ResponseBase {
    public static class Partner implements Serializable{
        private static final long serialVersionUID = 1L;
        
        public String username;
        public String name;
        public String unit;
        public String mobile;
        public String headpic;
        public int status;
        public int sex;
        
        /**
         * Returns true only when status is 1, and any other value counts as not invited.
         */
        public boolean isInvited() {
            return status == 1;
        }
        
        /**
         * Returns true only when sex is 1, so 0 or any other value gives false.
         */
        public boolean isMale() {
            return sex == 1;
        }
        
        /**
         * Compares username, name, unit, mobile, status and sex, and leaves headpic out of the
         * comparison.
         */
        @Override
        public boolean equals(Object o) {
            if (o == null) {
                return false;
            }
            
            boolean ret = false;
            // Any non-null argument is cast to Partner, so an object of another type raises
            // ClassCastException.
            Partner other = (Partner) o;
            
            // A string field matches when both sides are null or when they are equal; for example,
            // null against "a" gives false.
            ret = !((username == null && username != other.username) ||
                   (username != null && !username.equals(other.username)));
            
            ret &= !((name == null && name != other.name) ||
                    (name != null && !name.equals(other.name)));

            ret &= !((unit == null && unit != other.unit) ||
                    (unit != null && !unit.equals(other.unit)));

            ret &= !((mobile == null && mobile != other.mobile) ||
                    (mobile != null && !mobile.equals(other.mobile)));

            // Each later check is combined with &=, so one mismatch in any field leaves the result
            // false.
            ret &= status == other.status;
            
            ret &= sex == other.sex;
            
            return ret;
        }        
    }
}
