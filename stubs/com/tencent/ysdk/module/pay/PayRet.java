/* Stand-in for Tencent YSDK (sign-in and billing service, not served by any registry here): only the members this project calls. */
package com.tencent.ysdk.module.pay;

/** A recharge result: when ret is 0, payState tells the outcome (0 paid, 1 cancelled, 2 failed, -1 unknown); else flag is the error. */
public class PayRet {
    public int ret;
    public int flag;
    public String msg = "";
    public int payState;
    public int realSaveNum;
    public int payChannel;
    public int provideState;
    public String extendInfo = "";

    @Override
    public String toString() {
        return "PayRet{ret=" + ret + ", flag=" + flag + ", msg=" + msg + ", payState=" + payState
                + ", realSaveNum=" + realSaveNum + ", payChannel=" + payChannel
                + ", provideState=" + provideState + ", extendInfo=" + extendInfo + "}";
    }
}
