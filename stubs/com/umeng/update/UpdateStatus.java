// Stand-in for the Umeng update SDK (com.umeng.update), which no registry serves: the status an
// update check reports.
package com.umeng.update;

public class UpdateStatus {
    /** No newer version. */
    public static final int No = 1;
}
