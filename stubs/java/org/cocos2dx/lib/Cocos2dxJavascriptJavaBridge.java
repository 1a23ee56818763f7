package org.cocos2dx.lib;

import android.util.Log;

/**
 * Stand-in for the engine's bridge into the JS VM: there is no VM here, so it logs the script it
 * was given, which is what the game's scripts would receive.
 */
public class Cocos2dxJavascriptJavaBridge {
    public static void evalString(String script) {
        Log.i("Cocos2dxJavascriptJavaBridge", "evalString: " + script);
    }
}
