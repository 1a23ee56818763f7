/*
 * Puts the given string on the system clipboard as a plain-text clip under a fixed label,
 * replacing the clip that was there before.
 */
package com.brinovo.id;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

public class Clipboard {

    public static void ClipboardUtil(Activity activity, String uid) {
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);

        ClipData clip = ClipData.newPlainText("label", uid);
        clipboard.setPrimaryClip(clip);
    }
}
