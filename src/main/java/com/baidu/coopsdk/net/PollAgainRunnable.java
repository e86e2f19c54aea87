/*
 * Posted to the UI handler after a successful query shows an unfinished order. It repeats
 * loopCheckOrder with the saved arguments and one attempt fewer.
 */
package com.baidu.coopsdk.net;

final class PollAgainRunnable implements Runnable {
    final OrderPollCallback pollCallback;

    PollAgainRunnable(OrderPollCallback orderPollCallback) {
        pollCallback = orderPollCallback;
    }

    @Override
    public final void run() {
        pollCallback.manager.loopCheckOrder(pollCallback.remainingAttempts - 1, pollCallback.delayMillis, pollCallback.channel, pollCallback.info, pollCallback.extraInfo, pollCallback.callback);
    }
}
