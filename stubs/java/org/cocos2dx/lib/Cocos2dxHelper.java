// Stand-in for the cocos2d-x Java library org.cocos2dx.lib (not served by any registry): only what this project calls. It runs no native code.
package org.cocos2dx.lib;

import android.app.Activity;
import android.util.Log;

/**
 * Engine helpers for the game's Java side.
 */
public class Cocos2dxHelper {

    private static final String TAG = "Cocos2dxHelper";

    private static Activity sActivity = null;

    static void init(Activity activity) {
        sActivity = activity;
    }

    public static Activity getActivity() {
        return sActivity;
    }

    public static void terminateProcess() {
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    /** Adds a folder where the engine looks up game resources; with no engine it is only logged. */
    public static void nativeAddSearchPath(String path) {
        Log.d(TAG, "search path " + path);
    }
}
