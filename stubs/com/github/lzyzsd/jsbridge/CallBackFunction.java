// Stand-in for the jsbridge library (not served by Maven Central): the answer a handler gives the page.
package com.github.lzyzsd.jsbridge;

public interface CallBackFunction {
    void onCallBack(String data);
}
