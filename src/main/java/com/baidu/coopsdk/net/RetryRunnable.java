/*
 * Posted after a failed query, it calls loopCheckOrder again with the same saved arguments and the
 * attempt count reduced by one.
 */
package com.baidu.coopsdk.net;

final class RetryRunnable implements Runnable {
    final OrderPollCallback pollCallback;

    RetryRunnable(OrderPollCallback orderPollCallback) {
        pollCallback = orderPollCallback;
    }

    @Override
    public final void run() {
        pollCallback.manager.loopCheckOrder(pollCallback.remainingAttempts - 1, pollCallback.delayMillis, pollCallback.channel, pollCallback.info, pollCallback.extraInfo, pollCallback.callback);
    }
}
