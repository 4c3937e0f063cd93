/* Stand-in for the Cocos2d-x engine's Java library (a whole engine, not served by any registry here): only the member this project calls. */
package org.cocos2dx.lib;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class Cocos2dxHelper {
    /** One engine thread of its own stands for the GL thread. */
    private static final ExecutorService GL_THREAD = Executors.newSingleThreadExecutor(r -> {
        Thread thread = new Thread(r, "GLThread");
        thread.setDaemon(true);
        return thread;
    });

    /** Queues the runnable on the GL thread; queued runnables run in order. */
    public static void runOnGLThread(Runnable runnable) {
        GL_THREAD.execute(runnable);
    }
}
