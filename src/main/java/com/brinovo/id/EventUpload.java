/*
 * Queues analytics events and posts them in order from a single background thread. upload() wraps
 * an activity and an event name in a task and offers it to a bounded queue. processQueue() takes
 * each task and hands it to HttpUtils.HttpPostRequest, which sends it on its own pool, so the loop
 * moves on without waiting for the reply. A failure comes back through the listener and re-enters
 * the same queue once. The one instance is built when the class loads, which starts the thread;
 * stop() ends it.
 */
package com.brinovo.id;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.wa.sdk.common.utils.WAUtil;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * Android事件上报
 */

public class EventUpload {


    private static final String TAG = "EventUpload";
    /**
     * Holds at most 100 pending tasks; offer() returns false instead of blocking when all 100
     * slots are taken.
     */
    private final BlockingQueue<UploadTask> uploadQueue = new LinkedBlockingQueue<>(100);
    /**
     * Volatile so that the loop on the upload thread sees stop() set this to false.
     */
    private volatile boolean isRunning = true;
    private final Thread uploadThread;
    private String eventName;
    private Activity activity;
    private static final EventUpload eventUpload = new EventUpload();


    private EventUpload() {
        uploadThread = new Thread(this::processQueue);
        uploadThread.start();
    }

    public static synchronized EventUpload getInstance() {
        return eventUpload;
    }


    public void upload(Activity activity, String eventName) {
        this.eventName = eventName;
        this.activity = activity;

        // 创建新的UploadTask对象
        UploadTask task = new UploadTask(activity, eventName);

        // 添加任务到队列，队列满时丢弃该任务
        if (!uploadQueue.offer(task)) {
            // 队列满时的处理策略
            LogUtils.e(TAG, "Upload queue is full, dropping task: " + eventName);
        }
    }


    private void processQueue() {
        // After stop() the loop keeps draining and exits only once isRunning is false and the
        // queue is empty. For example, stop() with two tasks queued still sends both, and the next
        // check ends the loop.
        while (isRunning || !uploadQueue.isEmpty()) {
            try {
                // 阻塞式获取任务
                UploadTask task = uploadQueue.take();

                // 处理任务
                HttpUtils.HttpPostRequest(activity, false, "https://upload.example/p60/client/event/customize",
                        buildParams(task), new HttpUtils.HttpListener() {
                            @Override
                            public void onSuccess(String result) {
                                LogUtils.d(TAG, "Android upload success: ");
                            }

                            @Override
                            public void onFail(String msg) {
                                // A failed event goes back to the end of the queue once. It is
                                // dropped when it fails again or the queue is full at that moment.
                                LogUtils.e(TAG, "Android upload fail: " + msg);
                                // 上传失败时重新加入队列
                                if (task.retried) {
                                    LogUtils.e(TAG, "Upload failed again, dropping task: " + task.eventName);
                                    return;
                                }
                                // Set before the task is offered again, so the queued copy is
                                // dropped on its second onFail.
                                task.retried = true;
                                if (!uploadQueue.offer(task)) {
                                    LogUtils.e(TAG, "Upload queue is full, dropping failed task: " + task.eventName);
                                }
                            }
                        });

            } catch (InterruptedException e) {
                // The interrupt is not set again, so take() can still hand over the tasks left
                // after stop().
                LogUtils.e(TAG, "Upload thread interrupted: " + e.getMessage());
            }
        }
    }


    private Map<String, Object> buildParams(UploadTask task) {
        Map<String, Object> map = new HashMap<>();
        // Uid and ChanUser both carry the device's Android ID, read through the task's own
        // activity.
        map.put("Uid", WAUtil.getAndroidId(task.activity));
        map.put("ChanUser", WAUtil.getAndroidId(task.activity));
        map.put("Game", 1);
        map.put("Sdk", 55);
        map.put("Platform", 2);
        map.put("Version", getVersion(task.activity));
        map.put("EventName", task.eventName);
        return map;
    }



    private String getVersion(Activity activity){
        PackageInfo packageInfo = null;
        PackageManager packageManager = activity.getPackageManager();
        try {
            packageInfo = packageManager.getPackageInfo(activity.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            LogUtils.e(TAG, "Android getVersion fail: " + e.getMessage());
        }
        // versionCode is turned into a string, so 12 gives "12"; a package that cannot be found
        // gives "-1".
        int version = packageInfo != null ? packageInfo.versionCode : -1;
        return version + "";
    }


    /**
     * The interrupt wakes a take() that is blocked on an empty queue, so the loop can check
     * isRunning again and end.
     */
    public void stop() {
        isRunning = false;
        uploadThread.interrupt();
    }



    // 使用内部静态类来包装任务数据
    private static class UploadTask {
        final Activity activity;
        final String eventName;
        /**
         * False when the task is created, and set once on the first failed upload.
         */
        boolean retried;

        UploadTask( Activity activity, String eventName) {
            this.activity = activity;
            this.eventName = eventName;
        }
    }
}
