/*
 * At process start, sets the log prefix with logging turned on and initializes DialogX.
 */
package com.brinovo.id;

import android.app.Application;

import com.kongzue.dialogx.DialogX;

public class MyApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        LogUtils.init("F5Game===", false);
        DialogX.init(this);
    }
}
