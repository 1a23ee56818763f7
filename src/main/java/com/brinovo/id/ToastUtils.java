package com.brinovo.id;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/**
 * 防止多个toast重叠显示
 */

public class ToastUtils {

    /**
     * One shared Toast, so a new message replaces the one on screen instead of stacking.
     */
    static Toast toast;

    public static void show(Context context, String text) {
        try {
            if (toast != null) {
                toast.setText(text);
            } else {
                toast = Toast.makeText(context, text, Toast.LENGTH_SHORT);
            }
            toast.show();
        } catch (Exception e) {
            // Fallback for threads without a Looper: the toast is shown from the main thread, so
            // this thread does not wait.
            new Handler(Looper.getMainLooper()).post(() -> Toast.makeText(context, text, Toast.LENGTH_SHORT).show());
        }
    }
}
