/*
 * Bridges YSDK and the Cocos JavaScript layer through a lazily created singleton that holds the
 * activity, forwards lifecycle events to YSDKApi, and starts login and recharge from static
 * methods. init must run first, because login and pay read _instance.mActivity and YSDKCallback
 * casts mActivity to AppActivity. Results return through YSDKCallback, which calls letUserLogin
 * and paySuccess. Those methods queue JS snippets on the GL thread. Screen capture is a handshake:
 * the YSDK capturer asks JS to capture, then polls capturedScreenPath until JS reports back
 * through captureScreenSuccess.
 */
package org.cocos2dx.javascript;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.util.Log;

import com.tencent.tmgp.tcyj.R;
import com.tencent.ysdk.api.YSDKApi;
import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.module.share.impl.IScreenImageCapturer;

import java.io.ByteArrayOutputStream;
import java.io.File;

import org.cocos2dx.lib.Cocos2dxHelper;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;

public class YSdkManager {
    private static final String LOG_TAG = "YYB_SDK";
    /**
     * Created on the first getInstance call without locking. login and pay use this field
     * directly, so they throw if getInstance and init have not run.
     */
    public static YSdkManager _instance = null;

    public Handler uiHandler = null;
    public Activity mActivity = null;
    /**
     * login sets this to the requested id, where 1 means WeChat and any other value means QQ.
     * YSDKCallback reads it only for logging.
     */
    public int loginPlatformType = 0;
    /**
     * volatile so the polling loop sees the value that captureScreenSuccess writes from another
     * thread. An empty string means no capture has been reported yet.
     */
    private static volatile String capturedScreenPath = "";
    public static YSdkManager getInstance() {
        if (YSdkManager._instance == null) {
            _instance = new YSdkManager();
        }
        return _instance;
    }

    /**
     * Registers two separate YSDKCallback objects, one as the user listener and one as the Bugly
     * listener. Both set the same static mainActivity.
     */
    public void init(Activity act) {
        mActivity = act;
        Log.d("COCOS AppActivity", "YSdkManager init");
        YSDKApi.onCreate(mActivity);
        YSDKApi.setUserListener(new YSDKCallback(this));
        YSDKApi.setBuglyListener(new YSDKCallback(this));
        // 设置截屏接口
        YSDKApi.setScreenCapturer(new IScreenImageCapturer() {

            // Blocks its caller. It polls every 200 ms and gives up once waitedMillis reaches
            // 5000, which is 25 sleeps. On timeout it returns null.
            @Override
            public Bitmap caputureImage() {
                // Cleared before the request so that a path left by an earlier capture cannot end
                // the wait at once.
                capturedScreenPath = "";
                YSdkManager.getInstance().captureScreen();

                int waitedMillis = 0;
                Bitmap bitmap = null;
                // The outer loop only resumes waiting after an interrupt. waitedMillis is not reset.
                while(true) {

                    try {
                        while(capturedScreenPath == "") {
                            if(waitedMillis >= 5000) {
                                Log.d("COCOS AppActivity", "time out capture!!!");
                                return bitmap;
                            }
                            Log.d("COCOS AppActivity", "cur path:" + capturedScreenPath);
                            Thread.sleep(200);
                            waitedMillis += 200;
                        }
                        Log.d("COCOS AppActivity", "catture success");

                        // Reads a fixed file in the app's files folder. The reported path only
                        // signals that the capture finished.
                        final File f = new File(mActivity.getFilesDir(), "captureScreen.jpg");
                        if (!f.exists()) {
                            Log.d("COCOS AppActivity", "file not exist");
                            capturedScreenPath = "";
                            return null;
                        }
                        bitmap = BitmapFactory.decodeFile(f.getPath());
                        // Cleared again after reading, so the next request starts from empty.
                        capturedScreenPath = "";
                        return bitmap;
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }

            }
        });
    }

    /**
     * This method and the following lifecycle forwards pass mActivity, so they rely on init having
     * set it.
     */
    public void onResume() {
        // 每次来到前台时被调用
        YSDKApi.onResume(mActivity);
    }

    public void onPause() {
        // 每次离开前台时被调用
        YSDKApi.onPause(mActivity);
    }

    public void onStop() {
        // 应用处于后台时才被调用
        YSDKApi.onStop(mActivity);
    }

    public void onDestroy() {
        // 应用退出时被调用
        YSDKApi.onDestroy(mActivity);

    }

    public void onRestart() {
        // 应用从后台回到前台才被调用
        YSDKApi.onRestart(mActivity);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data){
        YSDKApi.onActivityResult(requestCode, resultCode, data);
    }

    public void onNewIntent(Intent intent){
        YSDKApi.handleIntent(intent);
    }

    /**
     * Passes the activity's launch intent to YSDK, unlike onNewIntent, which passes a newly
     * delivered intent.
     */
    public void handleIntent() {
        YSDKApi.handleIntent(mActivity.getIntent());
    }

    public void letUserLogout() {
        YSDKApi.logout();
    }

    /**
     * Only queues the JS call. Completion is reported later through captureScreenSuccess.
     */
    public void captureScreen(){
        Cocos2dxHelper.runOnGLThread(new Runnable() {
            public void run() {
                Log.d("COCOS AppActivity", "captureScreen   call js");
                Cocos2dxJavascriptJavaBridge.evalString("cc._my_captureScreen();");
            }
        });

    }

    // 转义后放入 JS 单引号字符串，避免拼接出可执行代码
    private static String escapeJs(String value) {
        // A null value becomes the text null. letUserLogin puts it between quotes, so JS receives
        // the string 'null'.
        if (value == null) {
            return "null";
        }
        // Backslashes are doubled first; otherwise the backslashes added before quotes and line
        // breaks would be doubled again. For example, a'b becomes a\'b.
        return value.replace("\\", "\\\\").replace("'", "\\'").replace("\n", "\\n").replace("\r", "\\r");
    }

    /**
     * Maps YSDK platform 2 to JS 1 and platform 1 to JS 2; any other value becomes 0. For example,
     * openId abc with platform 2 produces cc._my_login_Callback_(0, 'abc',...,1);
     */
    public void letUserLogin(final String openId,final  String accessToken,final  String payToken,final  String pf, final String pfKey, final int platform) {
        Cocos2dxHelper.runOnGLThread(new Runnable() {
            public void run() {
                Log.d("COCOS AppActivity", "login success   call js");
                int plat = 0;
                if(platform == 2){ //wx
                    plat = 1;
                }else if( platform == 1){//qq
                    plat = 2;
                }
                // The empty openId passed by YSDKCallback's failure paths selects status 1; a real
                // openId selects status 0.
                if(openId == ""){
                    String jsCode = "cc._my_login_Callback_(1, " + "'" + escapeJs(openId) +  "','"+escapeJs(accessToken)+"','"+escapeJs(payToken)+"','"+escapeJs(pf)+"','"+escapeJs(pfKey)+"'," + plat + ");";
                    Cocos2dxJavascriptJavaBridge.evalString(jsCode);
                }
                else{
                    Log.d("COCOS AppActivity", "letUserLogin  plat === " + plat);
                    String jsCode = "cc._my_login_Callback_(0, " + "'" + escapeJs(openId) + "','"+escapeJs(accessToken)+"','"+escapeJs(payToken)+"','"+escapeJs(pf)+"','"+escapeJs(pfKey)+"'," + plat + ");";
                    Cocos2dxJavascriptJavaBridge.evalString(jsCode);
                }

            }
        });
    }

    public void paySuccess(final int price) {
        Cocos2dxHelper.runOnGLThread(new Runnable() {
            public void run() {
                Log.d("COCOS AppActivity", "paySuccess success   call js");
                // price is appended as an integer literal.
                String jsCode = "cc._MY_SDK_Manager_.onPaySuccessCallback(0, " + price + ");";
                Cocos2dxJavascriptJavaBridge.evalString(jsCode);
            }
        });
    }


	/*
     -------------------------------------
	登录、登出、支付等功能
     -------------------------------------
	*/

    public static void login(int platformId) {

        // Ends any current session before starting a new login.
        YSDKApi.logout();
        if(1 == platformId)
        {
            Log.d("COCOS AppActivity", "weixin  login");
            // When the app is missing, a toast is posted to the UI thread. No login starts, so JS
            // receives no login callback.
            if (YSDKApi.isPlatformInstalled(ePlatform.WX)) {
                YSDKApi.login(ePlatform.WX);
            } else {
                Log.d("COCOS AppActivity", "login wx \u672a\u951f\u65a4\u62f7\u88c5");

                AppActivity mainActivity = (AppActivity)_instance.mActivity;
                mainActivity.runOnUiThread(new Runnable() {
                    public void run() {
                        AppActivity mainActivity = (AppActivity)_instance.mActivity;
                        mainActivity.showToastTips("未检测到微信，请先安装登录微信");
                    }
                });
            }
        }
        else
        {
            Log.d("COCOS AppActivity", "QQ  login");
            if (YSDKApi.isPlatformInstalled(ePlatform.QQ)) {
                YSDKApi.login(ePlatform.QQ);
            } else {
                Log.d("COCOS AppActivity", "login QQ \u672a\u951f\u65a4\u62f7\u88c5");

                AppActivity mainActivity = (AppActivity)_instance.mActivity;
                mainActivity.runOnUiThread(new Runnable() {
                    public void run() {
                        AppActivity mainActivity = (AppActivity)_instance.mActivity;
                        mainActivity.showToastTips("未检测到QQ，请先安装登录QQ");
                    }
                });
            }
        }
        // Recorded even when no login started because the app was missing.
        _instance.loginPlatformType = platformId;
    }

    public static void logout() {
        YSDKApi.logout();
    }

    public static void pay(String price) {
        Log.d("COCOS AppActivity", "pay ========" + "price =====" + price);
        // The drawable is PNG-encoded, where the quality value 100 has no effect. The bytes go to
        // recharge with the price string unchanged. The new YSDKCallback also overwrites the
        // static mainActivity.
        Bitmap bmp = BitmapFactory.decodeResource(_instance.mActivity.getResources(), R.drawable.sample_yuanbao);
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bmp.compress(Bitmap.CompressFormat.PNG, 100, baos);
        byte[] appResData = baos.toByteArray();
        YSDKApi.recharge("1", price, false, appResData, "tcyj", new YSDKCallback(_instance));

    }


    /**
     * Called from the JS side. Any non-empty path ends the wait in caputureImage.
     */
    public static void captureScreenSuccess(String path) {
        Log.d("COCOS AppActivity", "captureScreenSuccess ==" + path);
        capturedScreenPath = path;
        Log.d("COCOS AppActivity", "captureScreenSuccess22222 ==" + capturedScreenPath);
    }

}
