// Stand-in for the statistics SDK (AppLog, not served by Maven Central): where it logs.
package com.bytedance.applog;

public interface ILogger {
    void log(String msg, Throwable t);
}
