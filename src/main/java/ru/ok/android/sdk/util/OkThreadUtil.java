/*
 * Runs tasks on the Android main thread. runOnMainThread executes a task inline when the caller is
 * already on that thread, and otherwise posts it with zero delay through a Handler bound to the
 * main Looper, which getMainHandler creates on first use.
 */
package ru.ok.android.sdk.util;

import android.os.Handler;
import android.os.Looper;

public class OkThreadUtil {
    public static Handler mainHandler;

    /**
     * On the main thread the command finishes before this method returns; from any other thread it
     * runs later, after the main thread's current message.
     */
    public static final void runOnMainThread(Runnable command) {
        if (isMainThread()) {
            command.run();
        } else {
            postDelayed(command, 0);
        }
    }

    public static final Handler getMainHandler() {
        if (mainHandler == null) {
            mainHandler = new Handler(Looper.getMainLooper());
        }
        return mainHandler;
    }

    public static final boolean isMainThread() {
        return Looper.getMainLooper() == Looper.myLooper();
    }

    public static final void postDelayed(Runnable r, long delayMillis) {
        getMainHandler().postDelayed(r, delayMillis);
    }
}
