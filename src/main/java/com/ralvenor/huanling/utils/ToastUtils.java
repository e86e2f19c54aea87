package com.ralvenor.huanling.utils;

import com.baidu.coopsdk.utils.UiUtil;

public class ToastUtils {

    /**
     * A short toast; may be called off the main thread.
     */
    public static void show(String msg) {
        // The toast is shown through the channel SDK's UiUtil.
        UiUtil.showToast(msg);
    }
}
