/*
 * Game activity that queues a launch event before its own setup, gives the SDK proxy the first
 * chance at activity results, and stops the shared upload thread when it is destroyed.
 */
package com.brinovo.id;

import android.content.Intent;
import android.os.Bundle;

import com.wa.sdk.common.WACommonProxy;

import org.cocos2dx.javascript.AppActivity;

public class MainActivity extends AppActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        //事件上报
        String eventName  = "\u542f\u52a8\u4e0a\u62a5-01-\u542f\u52a8\u6e38\u620f";
        EventUpload.getInstance().upload(this, eventName);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A true result means the SDK handled the result, so the superclass never sees it.
        if (WACommonProxy.onActivityResult(requestCode, resultCode, data)) {
            return;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // 应用退出时停止上传线程
        EventUpload.getInstance().stop();
    }
}
