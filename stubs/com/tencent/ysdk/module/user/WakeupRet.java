/* Stand-in for Tencent YSDK (sign-in and billing service, not served by any registry here): only the members this project calls. */
package com.tencent.ysdk.module.user;

/** Sent when a platform app wakes the game. */
public class WakeupRet {
    public int flag;
    public String msg = "";
    public int platform;
}
