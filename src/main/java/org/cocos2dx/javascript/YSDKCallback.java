/*
 * Receives YSDK login, wakeup, relation, crash-report and payment notifications, shows toasts on
 * the game activity, and forwards login and payment results to a YSdkManager that relays them to
 * JavaScript. A login with flag 0 passes the credentials to letUserLogin. Every other login flag
 * sends an empty login to JS and ends the YSDK session. A payment reaches paySuccess only when
 * ret.ret is 0 and payState is 0. The activity is kept in a static field that each constructor
 * overwrites, so every instance shows toasts on the activity of the newest one.
 */
package org.cocos2dx.javascript;

import android.util.Log;

import com.tencent.ysdk.module.bugly.BuglyListener;
import com.tencent.ysdk.module.pay.PayListener;
import com.tencent.ysdk.module.pay.PayRet;
import com.tencent.ysdk.module.user.PersonInfo;
import com.tencent.ysdk.module.user.UserListener;
import com.tencent.ysdk.module.user.UserLoginRet;
import com.tencent.ysdk.module.user.UserRelationRet;
import com.tencent.ysdk.module.user.WakeupRet;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class YSDKCallback implements UserListener, BuglyListener, PayListener {
    /**
     * Shared by all instances and null until the first construction; each new YSDKCallback
     * overwrites it with its manager's activity.
     */
    public static AppActivity mainActivity = null;

    private YSdkManager manager = null;

    /**
     * The manager must not be null, and its mActivity must already be set to an AppActivity or the
     * cast throws; YSdkManager.init sets mActivity before it creates any callback.
     */
    public YSDKCallback(YSdkManager manager) {
        Log.d("COCOS AppActivity", "YSDKCallback");
        this.setManager(manager);
        mainActivity = (AppActivity)manager.mActivity;
    }

    @Override
    public void OnLoginNotify(UserLoginRet ret) {
        Log.d("COCOS AppActivity", "OnLoginNotify!!!!!!!!!!!!!!!!!!!!!!!!!!");
        Log.d("COCOS AppActivity", "ret.flag" + ret.flag);

        Log.d("COCOS AppActivity", "1111111111111111111111111111111111111");
        Log.d("COCOS AppActivity", ret.toString());
        Log.d("COCOS AppActivity", "222222222222222222222222222222222222");
        // Flag 0 is success. Each other listed flag shows its own toast, and unlisted flags show
        // none.
        switch (ret.flag){
            case 0:
                // Both branches make the same call. loginPlatformType, set by YSdkManager.login (1
                // for WeChat), changes only the log line, and the raw ret.platform is passed on
                // for letUserLogin to remap.
                if(manager.loginPlatformType == 1){
                    Log.d("COCOS AppActivity", "wx login success");
                    manager.letUserLogin(ret.open_id,ret.getAccessToken(), ret.getPayToken(),ret.pf, ret.pf_key, ret.platform);
                } else {
                    Log.d("COCOS AppActivity", "QQ login success");
                    manager.letUserLogin(ret.open_id,ret.getAccessToken(), ret.getPayToken(),ret.pf, ret.pf_key, ret.platform);
                }
                mainActivity.showToastTips("登录成功");
                break;
            // Each failure sends empty credentials with platform 0, which letUserLogin turns into
            // JS status 1 with plat 0, and calls logout. The two calls appear in different orders
            // across cases. letUserLogin only queues its JS call on the GL thread, so that line
            // order does not fix when JS is told.
            case 1001:
                mainActivity.showToastTips("用户取消授权，请重试");
                manager.letUserLogin("","","","","",0);
                manager.letUserLogout();
                break;
            case 1002:
                mainActivity.showToastTips("QQ登录失败，请重试");
                manager.letUserLogout();
                manager.letUserLogin("","","","","",0);
                break;
            case 1003:
                mainActivity.showToastTips("QQ登录异常，请重试");
                manager.letUserLogin("","","","","",0);
                manager.letUserLogout();
                break;
            case 1004:
                mainActivity.showToastTips("手机未安装手Q");
                manager.letUserLogin("","","","","",0);
                manager.letUserLogout();
                break;
            case 1005:
                mainActivity.showToastTips("手Q版本太低");
                manager.letUserLogin("","","","","",0);
                manager.letUserLogout();
                break;
            case 2000:
                mainActivity.showToastTips("手机未安装微信");
                manager.letUserLogin("","","","","",0);
                manager.letUserLogout();
                break;
            case 2001:
                mainActivity.showToastTips("微信版本太低");
                manager.letUserLogin("","","","","",0);
                manager.letUserLogout();
                break;
            case 2002:
                mainActivity.showToastTips("用户取消授权");
                manager.letUserLogin("","","","","",0);
                manager.letUserLogout();
                break;
            case 2003:
                mainActivity.showToastTips("用户拒绝授权");
                manager.letUserLogin("","","","","",0);
                manager.letUserLogout();
                break;
            case 2004:
                mainActivity.showToastTips("微信登录失败");
                manager.letUserLogin("","","","","",0);
                manager.letUserLogout();
                break;
            case 3100:
                mainActivity.showToastTips("您尚未登录或者之前的登录已过期");
                manager.letUserLogin("","","","","",0);
                manager.letUserLogout();
                break;
            case 3101:
                mainActivity.showToastTips("您的账号没有进行实名认证，请实名认证");
                manager.letUserLogin("","","","","",0);
                manager.letUserLogout();
                break;

            // Unknown flags get the same reset as the listed failures, but without a toast.
            default:
                manager.letUserLogout();
                manager.letUserLogin("","","","","",0);
                break;
        }
    }

    @Override
    public void OnWakeupNotify(WakeupRet ret) {
        Log.d("COCOS AppActivity", "OnWakeupNotify");
        Log.d("COCOS AppActivity", "called");
        Log.d("COCOS AppActivity", "flag:" + ret.flag);
        Log.d("COCOS AppActivity", "msg:" + ret.msg);
        Log.d("COCOS AppActivity", "platform:" + ret.platform);

        if (3302 != ret.flag) {
            if (ret.flag == 3303) {
                Log.d("COCOS AppActivity", "diff account");
            } else if (ret.flag == 3301) {
                Log.d("COCOS AppActivity", "need login");
            } else {
                Log.d("COCOS AppActivity", "logout");
            }
        }
    }

    @Override
    public void OnRelationNotify(UserRelationRet relationRet) {

        Log.d("COCOS AppActivity", "OnRelationNotify");

        String result = "";
        result += "flag:" + relationRet.flag + "\n";
        result += "msg:" + relationRet.msg + "\n";
        result += "platform:" + relationRet.platform + "\n";

        // The null and size checks keep firstElement from running on a missing or empty list; in
        // those cases a marker line is appended instead.
        if (relationRet.persons != null && relationRet.persons.size() > 0)
        {
            PersonInfo personinfo = relationRet.persons
                    .firstElement(); // 直接拿第一个
            String nick_name = "nick_name: "
                    + personinfo.nickName + "\n";
            String open_id = "open_id: "
                    + personinfo.openId + "\n";
            String userId = "userId: "
                    + personinfo.userId + "\n";
            String gender = "gender: "
                    + personinfo.gender + "\n";
            String picture_small = "picture_small: "
                    + personinfo.pictureSmall + "\n";
            String picture_middle = "picture_middle: "
                    + personinfo.pictureMiddle + "\n";
            String picture_large = "picture_large: "
                    + personinfo.pictureLarge + "\n";
            String provice = "provice: " + personinfo.province
                    + "\n";
            String city = "city: " + personinfo.city
                    + "\n";
            String country = "country: "
                    + personinfo.country + "\n";

            result += "UserInfoResponse json: \n"
                    + (nick_name + open_id + userId + gender
                    + picture_small + picture_middle
                    + picture_large + provice + city + country);
        }
        else
        {
            result += "relationRet.persons is bad";
        }
        Log.d("COCOS AppActivity", "OnRelationNotify"+result);
    }

    @Override
    public String OnCrashExtMessageNotify() {
        Log.d("COCOS AppActivity",String.format(Locale.CHINA, "OnCrashExtMessageNotify called"));
        Date nowTime = new Date();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return "new Upload extra crashing message for bugly on " + sdf.format(nowTime);
    }

    @Override
    public byte[] OnCrashExtDataNotify() {
        return null;
    }

    @Override
    public void OnPayNotify(PayRet ret) {

        Log.d("COCOS AppActivity", ret.toString());
        if (ret.ret == 0) {
            switch (ret.payState) {
                // This is the only case that credits the game. For example, realSaveNum 60 reaches
                // JS as cc._MY_SDK_Manager_.onPaySuccessCallback(0, 60);
                case 0:
                    Log.d("COCOS AppActivity", "用户支付成功，" +
                            " 支付金额" + ret.realSaveNum + ";" +
                            "使用渠道" + ret.payChannel + ";" +
                            "发货状态" +ret.provideState+";"+
                            "业务类型" +ret.extendInfo+";"+
                            "建议查询余额"+ret.toString()
                    );
                    mainActivity.showToastTips("支付成功");
                    manager.paySuccess(ret.realSaveNum);
                    break;
                case 1:
                    mainActivity.showToastTips("用户取消支付");
                    Log.d("COCOS AppActivity", "用户取消支付：" + ret.toString());
                    break;
                case 2:
                    mainActivity.showToastTips("支付失败");
                    Log.d("COCOS AppActivity", "支付异常"+ ret.toString());
                    break;
                // An unknown result only shows a toast and logs; JS is not told, so any balance
                // check has to happen elsewhere.
                case -1:
                    mainActivity.showToastTips("支付未知");
                    Log.d("COCOS AppActivity", "用户支付结果未知，建议查询余额：" + ret.toString());
                    break;
                default:
                    break;
            }
        } else { // 错误返回码
            switch (ret.flag) {
                // An expired login ends the YSDK session but, unlike the login failure path, sends
                // no empty login to JS.
                case 3100:
                    mainActivity.showToastTips("登录态过期，请重新登录");
                    Log.d("COCOS AppActivity", "登录态过期，请重新登录："+ ret.toString());
                    manager.letUserLogout();
                    break;
                case 4001:
                    mainActivity.showToastTips("支付取消");
                    Log.d("COCOS AppActivity", "用户取消支付：" + ret.toString());
                    break;
                case 4002:
                    mainActivity.showToastTips("支付失败，参数错误");
                    Log.d("COCOS AppActivity", "支付失败，参数错误"+ ret.toString());
                    break;
                default:
                    mainActivity.showToastTips("支付异常");
                    Log.d("COCOS AppActivity", "支付异常"+ ret.toString());
                    break;
            }
        }
    }

    public YSdkManager getManager() {
        return manager;
    }

    public void setManager(YSdkManager manager) {
        this.manager = manager;
    }


}
