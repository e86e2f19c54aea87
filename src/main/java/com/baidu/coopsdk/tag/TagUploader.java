/*
 * Batches tags and uploads them off the main thread on a short retry schedule. Tags from upload
 * join a locked pending list. A FlushTask, posted on the main looper after the delay for its retry
 * count, submits work to the executor from ThreadPoolHolder; that work drains the list and sends
 * it synchronously. uploadDelayed bypasses the list and sends its tag on its own through
 * RetryUploadTask. A failed synchronous send is retried with the next delay in retryDelays until
 * the count reaches 4, after which those tags are dropped.
 */
package com.baidu.coopsdk.tag;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.baidu.coopsdk.net.ThreadPoolHolder;
import com.baidu.coopsdk.request.RequestClient;
import com.baidu.coopsdk.request.SdkConfig;
import com.baidu.coopsdk.util.Callback;
import com.baidu.coopsdk.util.MainThreadCallback;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ExecutorService;

public final class TagUploader {
    /**
     * The index is the retry count; any count of 4 or more stops scheduling in scheduleUpload and
     * postRetry.
     */
    private static List<Long> retryDelays = new ArrayList(4);
    private ExecutorService executor = ThreadPoolHolder.getExecutor();
    /**
     * Guards pendingTags; every read and swap of the list goes through drainPending or addPending
     * under this lock.
     */
    private Object lock = new Object();
    private List<TagRecord> pendingTags = new ArrayList();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Written on executor threads when a send starts and read by scheduleUpload on the caller's
     * thread. It is volatile so the caller sees the latest write. It starts at construction, so
     * the first 25 s count as just after a flush.
     */
    private volatile long lastFlushTime = SystemClock.elapsedRealtime();

    final class FlushTask implements Runnable {
        Context context;
        int retryCount;

        FlushTask(Context context, int retryCount) {
            this.context = context;
            this.retryCount = retryCount;
        }

        public final void run() {
            // If the executor is terminated, the flush is dropped silently and the pending tags
            // stay in the list.
            if (!TagUploader.this.executor.isTerminated()) {
                TagUploader.this.executor.submit(new Runnable() {
                    public final void run() {
                        if (!isInterrupted()) {
                            List<TagRecord> tags = outer().drainPending();
                            if (tags.size() > 0) {
                                // Without a session the drained tags go back into the pending list
                                // and no new flush is posted, so they wait for a later flush.
                                if (SdkConfig.DefaultHolder.DEFAULT.getSession() == null) {
                                    outer().addPending(tags);
                                    return;
                                }
                                outer().lastFlushTime = SystemClock.elapsedRealtime();

                                TagUploadRequest request = TagUploadRequest.create(context, tags);
                                RequestClient.sendRequest(request);
                                // A failed batch re-enters scheduleUpload with the next count.
                                // Successive failures give delays of 1000, 3000 and 9000 ms, and a
                                // fourth failure (count 4) leaves the tags out of the list.
                                if (!(request.resultCode == 0) && !isInterrupted()) {
                                    retryCount++;
                                    outer().scheduleUpload(context, retryCount, tags);
                                }
                            }
                        }
                    }

                    boolean isInterrupted() {
                        return Thread.currentThread().isInterrupted();
                    }
                });
            }
        }

        final TagUploader outer() {
            return TagUploader.this;
        }
    }

    final class RetryUploadTask implements Runnable {
        Context context;
        int retryCount;
        List<TagRecord> tags;

        RetryUploadTask(Context context, int retryCount, List<TagRecord> tags) {
            this.context = context;
            this.retryCount = retryCount;
            this.tags = tags;
        }

        public final void run() {
            if (!TagUploader.this.executor.isTerminated()) {
                TagUploader.this.executor.submit(new Runnable() {

                    public final void run() {
                        // A null list passed in from uploadDelayed sends nothing.
                        if (!isInterrupted() && tags != null && tags.size() > 0) {
                            // Without a session the send is made asynchronously from the main
                            // thread. A failure adds the tags to the pending list without posting
                            // a flush.
                            if (SdkConfig.DefaultHolder.DEFAULT.getSession() == null) {
                                final TagUploader outer = outer();
                                final Context context = RetryUploadTask.this.context;
                                final List<TagRecord> tags = RetryUploadTask.this.tags;
                                final TagUploadRequest request = TagUploadRequest.create(context, tags);
                                new Handler(Looper.getMainLooper()).post(new Runnable() {
                                    public final void run() {
                                        RequestClient.create().requestAsync(context, request, new MainThreadCallback(new Callback() {
                                            public final void onResult(int resultCode, String msg, Object object) {
                                                if (resultCode != 0) {
                                                    outer.addPending(tags);
                                                }
                                            }
                                        }), true);
                                    }
                                });
                                return;
                            }
                            outer().lastFlushTime = SystemClock.elapsedRealtime();
                            TagUploadRequest request = TagUploadRequest.create(context, tags);
                            RequestClient.sendRequest(request);
                            if (!(request.resultCode == 0) && !isInterrupted()) {
                                retryCount++;
                                // postRetry stops once the count passes the delay list.
                                outer().postRetry(context, retryCount, tags);
                            }
                        }
                    }

                    boolean isInterrupted() {
                        return Thread.currentThread().isInterrupted();
                    }
                });
            }
        }

        final TagUploader outer() {
            return TagUploader.this;
        }
    }

    static final class InstanceHolder {
        static final TagUploader INSTANCE = new TagUploader();
    }

    static {
        Collections.addAll(retryDelays, new Long[]{0L, 1000L, 3000L, 9000L});
    }

    private TagUploader() {
    }

    /**
     * Swaps in a fresh list under the lock, so the caller owns the returned batch and new tags go
     * to the next one.
     */
    private List<TagRecord> drainPending() {
        List<TagRecord> tags;
        synchronized (this.lock) {
            tags = this.pendingTags;
            this.pendingTags = new ArrayList();
        }
        return tags;
    }

    /**
     * With count 0 the tags are new. With a higher count they are a failed batch that is always
     * re-queued and always gets its own flush. Null or empty tags still post a flush, which just
     * drains what is waiting.
     */
    private void scheduleUpload(Context context, int retryCount, List<TagRecord> tags) {
        if (retryCount < retryDelays.size()) {
            boolean postFlush = true;
            if (tags != null && tags.size() > 0) {
                if (retryCount == 0) {
                    boolean wasEmpty = addPending(tags);
                    // Tags joined an already waiting batch shortly after a flush: no extra flush is posted
                    if (wasEmpty || SystemClock.elapsedRealtime() - this.lastFlushTime < 25000) {
                        postFlush = wasEmpty;
                    }
                } else {
                    addPending(tags);
                }
            }

            if (postFlush) {
                this.mainHandler.postDelayed(new FlushTask(context, retryCount), retryDelays.get(retryCount));
            }
        }
    }

    /**
     * Tasks hold the context through their delays, so only the application context is passed on.
     */
    public static void upload(Context context, TagRecord tag) {
        List<TagRecord> tags;
        if (tag != null) {
            tags = new ArrayList(1);
            tags.add(tag);
        } else {
            tags = null;
        }
        TagUploader.InstanceHolder.INSTANCE.scheduleUpload(context.getApplicationContext(), 0, tags);
    }

    /**
     * Returns whether the list was empty before the add. scheduleUpload uses this to decide if a
     * flush is already on its way.
     */
    boolean addPending(List<TagRecord> tags) {
        boolean isEmpty;
        synchronized (this.lock) {
            isEmpty = this.pendingTags.size() == 0;
            this.pendingTags.addAll(tags);
        }
        return isEmpty;
    }

    private void postRetry(Context context, int retryCount, List<TagRecord> tags) {
        if (retryCount < retryDelays.size()) {
            this.mainHandler.postDelayed(new RetryUploadTask(context, retryCount, tags), retryDelays.get(retryCount));
        }
    }

    /**
     * Posts a RetryUploadTask with count 0, so the tag is sent after 0 ms on its own, outside the
     * pending batch.
     */
    public static void uploadDelayed(Context context, TagRecord tag) {
        List<TagRecord> tags;
        if (tag != null) {
            tags = new ArrayList(1);
            tags.add(tag);
        } else {
            tags = null;
        }
        TagUploader.InstanceHolder.INSTANCE.postRetry(context.getApplicationContext(), 0, tags);
    }
}
