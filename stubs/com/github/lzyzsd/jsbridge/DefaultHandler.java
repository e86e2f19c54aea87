// Stand-in for the jsbridge library (not served by Maven Central): the handler for messages sent
// without a handler name; it only acknowledges them.
package com.github.lzyzsd.jsbridge;

public class DefaultHandler implements BridgeHandler {
    @Override
    public void handler(String data, CallBackFunction function) {
        if (function != null) {
            function.onCallBack("DefaultHandler response data");
        }
    }
}
