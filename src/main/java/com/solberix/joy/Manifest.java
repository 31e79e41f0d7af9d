/*
 * Permission name constants for the push services, scoped to this app's package. The joy entry is
 * the only one that uses the getui.permission.GetuiService prefix form.
 */
package com.solberix.joy;

public final class Manifest {
  public static final class permission {
    public static final String joy = "getui.permission.GetuiService.com.solberix.joy";
    public static final String PROCESS_PUSH_MSG = "com.solberix.joy.permission.PROCESS_PUSH_MSG";
    public static final String PUSH_PROVIDER = "com.solberix.joy.permission.PUSH_PROVIDER";
    public static final String MESSAGE = "com.solberix.joy.push.permission.MESSAGE";
    public static final String MIPUSH_RECEIVE = "com.solberix.joy.permission.MIPUSH_RECEIVE";
    public static final String C2D_MESSAGE = "com.solberix.joy.permission.C2D_MESSAGE";
    public static final String PUSH_WRITE_PROVIDER = "com.solberix.joy.permission.PUSH_WRITE_PROVIDER";
  }
}
