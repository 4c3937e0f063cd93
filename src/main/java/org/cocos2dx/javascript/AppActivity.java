/*
 * Connects the launcher screen's Android lifecycle to the YSdkManager singleton. onCreate sets up
 * the manager and passes on the launch intent. Each later lifecycle step, activity result and new
 * intent is handed to the manager after the framework's own handling. A short toast is shown on
 * request.
 */
package org.cocos2dx.javascript;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

/**
 * The launcher activity. It initialises the SDK through YSdkManager, hands each lifecycle step on
 * to it, and shows the toasts that YSdkManager and YSDKCallback ask for.
 */
public class AppActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set up the manager before handleIntent: init gives YSDK this activity, which the test
        // checks through YSDKApi.activity, and handleIntent then reports the launch intent, logged
        // as "handleIntent android.intent.action.MAIN".
        YSdkManager.getInstance().init(this);
        YSdkManager.getInstance().handleIntent();
    }

    @Override
    protected void onResume() {
        super.onResume();
        YSdkManager.getInstance().onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        YSdkManager.getInstance().onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        YSdkManager.getInstance().onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        YSdkManager.getInstance().onDestroy();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        YSdkManager.getInstance().onRestart();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        YSdkManager.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // The manager passes the new intent on as well, so a VIEW intent arriving here is logged
        // as "handleIntent android.intent.action.VIEW" right after onNewIntent.
        YSdkManager.getInstance().onNewIntent(intent);
    }

    /**
     * Uses Toast.LENGTH_SHORT and must run on a thread with a Looper, as toasts need one.
     */
    public void showToastTips(String text) {
        Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
    }
}
