/* Stand-in for Tencent YSDK (sign-in and billing service, not served by any registry here): only the members this project calls. */
package com.tencent.ysdk.framework.common;

/** The platforms a user signs in with. In login results QQ is platform 1 and WeChat platform 2. */
public enum ePlatform {
    QQ, WX
}
