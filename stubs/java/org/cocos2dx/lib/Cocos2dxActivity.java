package org.cocos2dx.lib;

import android.app.Activity;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.widget.FrameLayout;

/**
 * Stand-in for the Cocos2d-x engine activity: it shows a FrameLayout holding the GL view that
 * onCreateView() returns (nothing renders into it) and runs GL-thread tasks on the main thread.
 */
public class Cocos2dxActivity extends Activity {
    protected FrameLayout mFrameLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mFrameLayout = new FrameLayout(this);
        mFrameLayout.addView(onCreateView());
        setContentView(mFrameLayout);
    }

    public GLSurfaceView onCreateView() {
        return new GLSurfaceView(this);
    }

    public void runOnGLThread(Runnable runnable) {
        // Cocos2d-x queues this on its GL render thread, but here it joins the UI queue.
        runOnUiThread(runnable);
    }
}
