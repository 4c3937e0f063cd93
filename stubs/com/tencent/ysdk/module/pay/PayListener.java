/* Stand-in for Tencent YSDK (sign-in and billing service, not served by any registry here): only the members this project calls. */
package com.tencent.ysdk.module.pay;

/** Receives the result of a recharge. */
public interface PayListener {
    void OnPayNotify(PayRet ret);
}
