/* Stand-in for Tencent YSDK (sign-in and billing service, not served by any registry here): only the members this project calls. */
package com.tencent.ysdk.api;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.module.bugly.BuglyListener;
import com.tencent.ysdk.module.pay.PayListener;
import com.tencent.ysdk.module.pay.PayRet;
import com.tencent.ysdk.module.share.impl.IScreenImageCapturer;
import com.tencent.ysdk.module.user.UserListener;
import com.tencent.ysdk.module.user.UserLoginRet;

/**
 * Keeps what the game registers, so that a test playing the SDK's part can reach it, and logs
 * each call under the tag "YSDK". It signs nobody in and takes no money: every login is answered
 * as failed and every recharge as unpaid.
 */
public class YSDKApi {
    public static final String TAG = "YSDK";

    public static Activity activity;
    public static UserListener userListener;
    public static BuglyListener buglyListener;
    public static IScreenImageCapturer screenCapturer;
    /** The picture bytes and the listener of the last recharge. */
    public static byte[] rechargeAppResData;
    public static PayListener payListener;

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public static void onCreate(Activity act) {
        activity = act;
        Log.d(TAG, "onCreate");
    }

    public static void setUserListener(UserListener listener) {
        userListener = listener;
    }

    public static void setBuglyListener(BuglyListener listener) {
        buglyListener = listener;
    }

    public static void setScreenCapturer(IScreenImageCapturer capturer) {
        screenCapturer = capturer;
    }

    public static void onResume(Activity act) {
        Log.d(TAG, "onResume");
    }

    public static void onPause(Activity act) {
        Log.d(TAG, "onPause");
    }

    public static void onStop(Activity act) {
        Log.d(TAG, "onStop");
    }

    public static void onDestroy(Activity act) {
        Log.d(TAG, "onDestroy");
    }

    public static void onRestart(Activity act) {
        Log.d(TAG, "onRestart");
    }

    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d(TAG, "onActivityResult " + requestCode + " " + resultCode);
    }

    public static void handleIntent(Intent intent) {
        Log.d(TAG, "handleIntent " + intent.getAction());
    }

    public static void logout() {
        Log.d(TAG, "logout");
    }

    /** Whether WeChat or QQ is installed on this device. */
    public static boolean isPlatformInstalled(ePlatform platform) {
        String pkg = platform == ePlatform.WX ? "com.tencent.mm" : "com.tencent.mobileqq";
        try {
            activity.getPackageManager().getPackageInfo(pkg, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /** Answers the user listener on the main thread with a failed login: WeChat 2004, QQ 1002. */
    public static void login(ePlatform platform) {
        Log.d(TAG, "login " + platform);
        final UserLoginRet ret = new UserLoginRet();
        ret.platform = platform == ePlatform.WX ? 2 : 1;
        ret.flag = platform == ePlatform.WX ? 2004 : 1002;
        ret.msg = "no sign-in service";
        MAIN.post(() -> userListener.OnLoginNotify(ret));
    }

    /** Answers the listener on the main thread, unpaid: ret 0, payState 2, nothing saved. */
    public static void recharge(String zoneId, String saveValue, boolean isCanChange, byte[] appResData,
                                String ysdkExt, final PayListener listener) {
        Log.d(TAG, "recharge " + zoneId + " " + saveValue + " " + isCanChange + " " + ysdkExt);
        rechargeAppResData = appResData;
        payListener = listener;
        final PayRet ret = new PayRet();
        ret.payState = 2;
        ret.msg = "no billing service";
        MAIN.post(() -> listener.OnPayNotify(ret));
    }
}
