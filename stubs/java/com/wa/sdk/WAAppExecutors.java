package com.wa.sdk;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/** Stand-in for the WA SDK (stubs/): only the members this app calls. Background executors. */
public class WAAppExecutors {
    private static final WAAppExecutors INSTANCE = new WAAppExecutors();
    private final Executor networkIO = Executors.newCachedThreadPool();

    public static WAAppExecutors getInstance() {
        return INSTANCE;
    }

    public Executor networkIO() {
        return networkIO;
    }
}
