/*
 * Runs AppActivity under Robolectric and checks what reaches YSDK, the scripts and the screen.
 * YSDK calls are read back as log lines under YSDKApi.TAG, script calls as lines under the
 * bridge's TAG, and toasts through ShadowToast. A test plays the SDK by calling the listeners
 * AppActivity registered, and plays the scripts by calling YSdkManager's static entry points.
 * Script text goes out through the GL thread, so scripts() first waits for that queue to drain.
 * start() clears the log after setup, so that only a test's own calls show.
 */
package org.cocos2dx.javascript;

import static android.os.Looper.getMainLooper;
import static java.util.Arrays.asList;
import static java.util.Collections.emptyList;
import static java.util.concurrent.TimeUnit.SECONDS;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;

import com.tencent.ysdk.api.YSDKApi;
import com.tencent.ysdk.module.pay.PayRet;
import com.tencent.ysdk.module.user.PersonInfo;
import com.tencent.ysdk.module.user.UserLoginRet;
import com.tencent.ysdk.module.user.UserRelationRet;
import com.tencent.ysdk.module.user.WakeupRet;

import java.awt.image.BufferedImage;
import java.io.File;
import java.text.SimpleDateFormat;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;
import java.util.Vector;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.FutureTask;
import java.util.stream.Collectors;

import javax.imageio.ImageIO;

import org.cocos2dx.lib.Cocos2dxHelper;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/** The game's scripts and the SDK are played by the test's own calls; AppActivity joins the rest. */
@RunWith(RobolectricTestRunner.class)
public class AppActivityTest {
    /**
     * Each failed login is sent to the scripts in this form: status 1, five empty strings and
     * platform 0.
     */
    private static final String FAILED_LOGIN = "cc._my_login_Callback_(1, '','','','','',0);";

    private static ActivityController<AppActivity> start() {
        ActivityController<AppActivity> app = Robolectric.buildActivity(AppActivity.class, new Intent(Intent.ACTION_MAIN)).setup();
        // setup() runs create, start and resume, so clearing here drops the lines those steps
        // logged.
        ShadowLog.clear();
        return app;
    }

    private static List<String> logs(String tag) {
        return ShadowLog.getLogsForTag(tag).stream().map(item -> item.msg).collect(Collectors.toList());
    }

    /** What the scripts received, once everything queued on the GL thread has run. */
    private static List<String> scripts() throws Exception {
        // The GL queue runs its runnables in order on one thread, so this countdown fires only
        // after every script queued before it. If that takes over 5 seconds, the assertion fails.
        CountDownLatch done = new CountDownLatch(1);
        Cocos2dxHelper.runOnGLThread(done::countDown);
        assertTrue(done.await(5, SECONDS));
        return logs(Cocos2dxJavascriptJavaBridge.TAG);
    }

    @Test
    public void startInitialisesYsdkAndHandsOnEveryLifecycleStep() {
        // Builds the activity directly instead of calling start(), so that setup's own lifecycle
        // lines stay in the log for the final check.
        ActivityController<AppActivity> app = Robolectric.buildActivity(AppActivity.class, new Intent(Intent.ACTION_MAIN)).setup();
        assertSame(app.get(), YSDKApi.activity);
        assertTrue(YSDKApi.userListener instanceof YSDKCallback);
        assertTrue(YSDKApi.buglyListener instanceof YSDKCallback);
        assertNotNull(YSDKApi.screenCapturer);
        app.pause().stop().restart().resume().newIntent(new Intent(Intent.ACTION_VIEW));
        shadowOf(app.get()).callOnActivityResult(7, 1, null);
        app.pause().stop().destroy();
        assertEquals(asList("onCreate", "handleIntent android.intent.action.MAIN", "onResume",
                "onPause", "onStop", "onRestart", "onResume", "handleIntent android.intent.action.VIEW", "onActivityResult 7 1", "onPause", "onStop", "onDestroy"), logs(YSDKApi.TAG));
    }

    @Test
    public void loginLogsOutThenAsksForAMissingAppOrStartsTheSdkLogin() throws Exception {
        AppActivity activity = start().get();
        // The log shows a logout before anything else. Type 1 finds its app missing, so only a
        // toast follows and no login call is made, yet the chosen type is still stored.
        YSdkManager.login(1);
        assertEquals("未检测到微信，请先安装登录微信", ShadowToast.getTextOfLatestToast());
        assertEquals(asList("logout"), logs(YSDKApi.TAG));
        assertEquals(1, YSdkManager.getInstance().loginPlatformType);

        PackageInfo qq = new PackageInfo();
        qq.packageName = "com.tencent.mobileqq";
        shadowOf(activity.getPackageManager()).installPackage(qq);
        YSdkManager.login(2);
        // Runs the failed QQ answer (flag 1002) posted on the main looper. It shows a toast, logs
        // out again and sends FAILED_LOGIN, which explains the fourth log line.
        shadowOf(getMainLooper()).idle();
        assertEquals("QQ登录失败，请重试", ShadowToast.getTextOfLatestToast());
        assertEquals(asList("logout", "logout", "login QQ", "logout"), logs(YSDKApi.TAG));
        assertEquals(asList(FAILED_LOGIN), scripts());
        assertEquals(2, YSdkManager.getInstance().loginPlatformType);
    }

    @Test
    public void loginResultsEscapeAndMapPlatformsAndReportFailuresAsStatusOne() throws Exception {
        start();
        UserLoginRet ret = new UserLoginRet();
        ret.platform = 2;
        ret.open_id = "o'1";
        ret.accessToken = "a\\b";
        ret.payToken = "p\nq\r";
        ret.pf = "pf";
        ret.pf_key = "key";
        // The platform number is swapped for the scripts: ret.platform 2 arrives as a last
        // argument of 1, and 1 as 2. In the fields, a quote becomes \', a backslash \\, and
        // newline and carriage return become \n and \r.
        YSDKApi.userListener.OnLoginNotify(ret);
        assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
        ret.platform = 1;
        YSDKApi.userListener.OnLoginNotify(ret);
        // A successful login makes no YSDK call.
        assertEquals(emptyList(), logs(YSDKApi.TAG));

        ret.flag = 2002;
        YSDKApi.userListener.OnLoginNotify(ret);
        assertEquals("用户取消授权", ShadowToast.getTextOfLatestToast());
        ret.flag = 9999;
        YSDKApi.userListener.OnLoginNotify(ret);
        assertEquals(3, ShadowToast.shownToastCount());
        // Each of the two failed flags logs out once and sends FAILED_LOGIN.
        assertEquals(asList("logout", "logout"), logs(YSDKApi.TAG));
        assertEquals(asList("cc._my_login_Callback_(0, 'o\\'1','a\\\\b','p\\nq\\r','pf','key',1);",
                "cc._my_login_Callback_(0, 'o\\'1','a\\\\b','p\\nq\\r','pf','key',2);", FAILED_LOGIN, FAILED_LOGIN), scripts());
    }

    @Test
    public void logoutReachesYsdk() {
        start();
        YSdkManager.logout();
        assertEquals(asList("logout"), logs(YSDKApi.TAG));
    }

    @Test
    public void payRechargesWithThePictureAndOnlyAPaidResultReachesTheScripts() throws Exception {
        start();
        YSdkManager.pay("60");
        // The recharge uses zone "1", the requested amount, no amount change and the ext text
        // "tcyj". The picture bytes start with the PNG signature.
        assertEquals(asList("recharge 1 60 false tcyj"), logs(YSDKApi.TAG));
        assertArrayEquals(new byte[] {(byte) 0x89, 'P', 'N', 'G'}, Arrays.copyOf(YSDKApi.rechargeAppResData, 4));
        // Delivers the posted unpaid answer (payState 2). It shows a toast and sends nothing to
        // the scripts.
        shadowOf(getMainLooper()).idle();
        assertEquals("支付失败", ShadowToast.getTextOfLatestToast());
        assertEquals(emptyList(), scripts());

        PayRet paid = new PayRet();
        paid.realSaveNum = 60;
        // ret and payState default to 0, which means paid, and the saved amount 60 is the second
        // script argument.
        YSDKApi.payListener.OnPayNotify(paid);
        assertEquals("支付成功", ShadowToast.getTextOfLatestToast());
        assertEquals(asList("cc._MY_SDK_Manager_.onPaySuccessCallback(0, 60);"), scripts());
    }

    @Test
    public void payStatesAndErrorFlagsToastAndOnlyAnExpiredLoginLogsOut() throws Exception {
        start();
        PayRet ret = new PayRet();
        // A fresh callback built around the manager; it handles pay results the same way as the
        // registered one.
        YSDKCallback payCallback = new YSDKCallback(YSdkManager.getInstance());
        String[][] cases = {{"0", "1", "用户取消支付"}, {"0", "-1", "支付未知"},
                {"3100", "0", "登录态过期，请重新登录"}, {"4001", "0", "支付取消"}, {"4002", "0", "支付失败，参数错误"}, {"5000", "0", "支付异常"}};
        for (String[] c : cases) {
            ret.flag = Integer.parseInt(c[0]);
            // A nonzero ret marks flag as the error. With ret 0, the outcome is read from payState
            // instead.
            ret.ret = ret.flag == 0 ? 0 : 1;
            ret.payState = Integer.parseInt(c[1]);
            payCallback.OnPayNotify(ret);
            assertEquals(c[2], ShadowToast.getTextOfLatestToast());
        }
        // Of all the cases, only the expired-login flag 3100 logs out.
        assertEquals(asList("logout"), logs(YSDKApi.TAG));
        assertEquals(emptyList(), scripts());
    }

    @Test
    public void captureAsksTheScriptsAndReadsTheFileTheyReport() throws Exception {
        File file = new File(start().get().getFilesDir(), "captureScreen.jpg");
        // An 8×6 JPEG under the name that capture() reports.
        ImageIO.write(new BufferedImage(8, 6, BufferedImage.TYPE_INT_RGB), "jpg", file);
        try {
            assertEquals(8, capture().getWidth());
            assertTrue(file.delete());
            // With the reported file gone, the capture yields null.
            assertNull(capture());
        } finally {
            file.delete();
        }
    }

    /** The SDK calls the capturer off the GL thread; the scripts report once asked. */
    private static Bitmap capture() throws Exception {
        // Clearing first stops the previous capture's request line from ending the polling early.
        ShadowLog.clear();
        // caputureImage blocks until the scripts report a file, so it runs on its own thread while
        // this one acts as the scripts.
        FutureTask<Bitmap> capture = new FutureTask<>(YSDKApi.screenCapturer::caputureImage);
        new Thread(capture).start();
        long deadline = System.currentTimeMillis() + 5000;
        while (!logs(Cocos2dxJavascriptJavaBridge.TAG).contains("cc._my_captureScreen();")) {
            assertTrue(System.currentTimeMillis() < deadline);
            Thread.sleep(10);
        }
        // Reporting the file name releases the blocked caputureImage call, which then decodes the
        // file from the files directory.
        YSdkManager.captureScreenSuccess("captureScreen.jpg");
        return capture.get(5, SECONDS);
    }

    @Test
    public void wakeupAndRelationNoticesAreLogged() {
        start();
        WakeupRet wakeup = new WakeupRet();
        // The order of the logged outcomes ties 3303 to "diff account", 3301 to "need login" and
        // 3302 to "logout"; flag 0 logs none of the three.
        for (int flag : new int[] {3303, 3301, 3302, 0}) {
            wakeup.flag = flag;
            YSDKApi.userListener.OnWakeupNotify(wakeup);
        }
        UserRelationRet relation = new UserRelationRet();
        // With persons still null, the notice is logged as "persons is bad".
        YSDKApi.userListener.OnRelationNotify(relation);
        relation.persons = new Vector<>();
        PersonInfo person = new PersonInfo();
        person.nickName = "nick";
        person.city = "Shenzhen";
        relation.persons.add(person);
        YSDKApi.userListener.OnRelationNotify(relation);
        List<String> lines = logs("COCOS AppActivity");
        List<String> outcomes = asList("diff account", "need login", "logout");
        assertEquals(outcomes, lines.stream().filter(outcomes::contains).collect(Collectors.toList()));
        assertTrue(lines.contains("OnRelationNotifyflag:0\nmsg:\nplatform:0\nrelationRet.persons is bad"));
        // The last relation notice is logged last, with one field per line.
        String found = lines.get(lines.size() - 1);
        assertTrue(found, found.contains("UserInfoResponse json: \nnick_name: nick\n") && found.contains("city: Shenzhen\n"));
    }

    @Test
    public void crashExtrasCarryTheCurrentAfternoonTimeAndNoData() {
        start();
        TimeZone zone = TimeZone.getDefault();
        // Picks a whole-hour GMT offset in -12..+11 that makes the local hour 15. For example, at
        // UTC hour 20: floorMod(15-20+12, 24)-12 = 7-12 = -5, so GMT-5 and 20-5 = 15. At UTC hour
        // 3: floorMod(24, 24)-12 = -12, which gives 15 on the previous day.
        int offset = Math.floorMod(15 - ZonedDateTime.now(ZoneOffset.UTC).getHour() + 12, 24) - 12;
        TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT%+d", offset)));
        // The formatter takes the default zone in effect when it is built, so `after` is still
        // formatted in the shifted zone after the default is restored.
        SimpleDateFormat time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // The second may tick over during the call, so the message may match the time taken either
        // before or after.
        String before = time.format(new Date());
        String message;
        try {
            message = YSDKApi.buglyListener.OnCrashExtMessageNotify();
        } finally {
            // Restores the default zone even if the listener throws, so other tests keep the
            // original zone.
            TimeZone.setDefault(zone);
        }
        String after = time.format(new Date());
        String prefix = "new Upload extra crashing message for bugly on ";
        assertTrue(message, message.equals(prefix + before) || message.equals(prefix + after));
        assertNull(YSDKApi.buglyListener.OnCrashExtDataNotify());
    }
}
