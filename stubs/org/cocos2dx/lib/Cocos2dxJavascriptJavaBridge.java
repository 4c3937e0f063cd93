/* Stand-in for the Cocos2d-x engine's script bridge (a whole engine, not served by any registry here): only the member this project calls. */
package org.cocos2dx.lib;

import android.util.Log;

public class Cocos2dxJavascriptJavaBridge {
    public static final String TAG = "CocosJS";

    /** There is no script engine here: the script text is logged under "CocosJS" instead of run. */
    public static void evalString(String script) {
        Log.d(TAG, script);
    }
}
