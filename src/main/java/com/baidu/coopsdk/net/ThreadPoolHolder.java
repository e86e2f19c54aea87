package com.baidu.coopsdk.net;

import java.util.concurrent.ExecutorService;

public final class ThreadPoolHolder {
    private static ExecutorService executor;

    public static void shutdownExecutor() {
        if (executor != null && !executor.isShutdown()) {
            executor.shutdown();
            executor = null;
        }
    }
}
