/*
 * Tracks one keyed resource load and delivers its single outcome to every registered
 * ResourceCallback. Worker code reports through b or c, which store the result and post the job to
 * a shared main-looper handler. The handler then runs notifyResourceReady or notifyException on
 * the main thread. Removing the last callback of a pending job cancels the runnable, its decode
 * job, the fetcher and the Future, so engineRunnable must be assigned by then.
 */
package com.quadabex.propack;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.request.ResourceCallback;
import com.bumptech.glide.util.Util;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;

public class EngineJob implements EngineRunnable.EngineRunnableManager {
    private static final int MSG_COMPLETE = 1;
    private static final int MSG_EXCEPTION = 2;
    /**
     * One handler shared by all jobs and bound to the main looper. The posted message carries the
     * job as obj.
     */
    public static final Handler MAIN_THREAD_HANDLER = new Handler(Looper.getMainLooper(), new MainThreadCallback());
    public static final EngineResourceFactory DEFAULT_FACTORY = new EngineResourceFactory();
    public final List<ResourceCallback> callbacks = new ArrayList<ResourceCallback>();
    public final ExecutorService diskCacheExecutor;
    public final EngineJobListener listener;
    public final boolean isCacheable;
    public final Key key;
    public final ExecutorService sourceExecutor;
    public final EngineResourceFactory resourceFactory;
    public EngineResource<?> engineResource;
    public Exception exception;
    public boolean hasException;
    /**
     * Created lazily. Callbacks removed after the job finished go here and are skipped during
     * notification, so the callbacks list is never changed once there is an outcome.
     */
    public Set<ResourceCallback> ignoredCallbacks;
    public Resource<?> resource;
    /**
     * Volatile, so removeCallback sees the Future most recently assigned from any thread.
     */
    public volatile Future<?> loadFuture;
    public EngineRunnable engineRunnable;
    public boolean isCancelled;
    public boolean hasResource;

    public EngineJob(
            Key key,
            ExecutorService diskCacheExecutor,
            ExecutorService sourceExecutor,
            boolean isCacheable,
            EngineJobListener listener) {
        this.key = key;
        this.diskCacheExecutor = diskCacheExecutor;
        this.sourceExecutor = sourceExecutor;
        this.isCacheable = isCacheable;
        this.listener = listener;
        this.resourceFactory = DEFAULT_FACTORY;
    }

    public void addCallback(final ResourceCallback cb) {
        Util.Om();
        // A callback added after the job finishes gets the resource or exception at once instead
        // of being queued.
        if (hasResource) {
            cb.b(engineResource);
        } else if (hasException) {
            cb.c(exception);
        } else {
            callbacks.add(cb);
        }
    }

    public final boolean isIgnored(ResourceCallback cb) {
        return ignoredCallbacks != null && ignoredCallbacks.contains(cb);
    }

    public void removeCallback(final ResourceCallback cb) {
        Util.Om();
        // Once finished, the callback is only marked ignored. This also keeps the list stable when
        // a callback removes itself during a notify loop.
        if (hasResource || hasException) {
            if (ignoredCallbacks == null) {
                ignoredCallbacks = new HashSet<ResourceCallback>();
            }
            ignoredCallbacks.add(cb);
            return;
        }
        callbacks.remove(cb);
        // Cancels only when the last callback leaves a pending job. With two callbacks, removing
        // the first cancels nothing and removing the second cancels.
        if (callbacks.isEmpty()
                && !hasException
                && !hasResource
                && !isCancelled) {
            // Cancel the runnable, its decode job and the decode job's fetcher.
            EngineRunnable runnable = engineRunnable;
            runnable.isCancelled = true;
            DecodeJob decodeJob = runnable.decodeJob;
            decodeJob.isCancelled = true;
            decodeJob.fetcher.cancel();
            // Reads the volatile field once, so the null check and cancel(true), which interrupts
            // a running task, act on the same Future.
            Future<?> toCancel = loadFuture;
            if (toCancel != null) {
                toCancel.cancel(true);
            }
            // After this, a late resource is recycled and a late exception is dropped by the
            // notify methods.
            isCancelled = true;
            listener.onEngineJobCancelled(this, key);
        }
    }

    @Override
    public void b(Resource<?> resource) {
        // Set before posting because the main-thread handler reads it from the job.
        this.resource = resource;
        MAIN_THREAD_HANDLER.obtainMessage(MSG_COMPLETE, this).sendToTarget();
    }

    @Override
    public void c(final Exception e) {
        this.exception = e;
        MAIN_THREAD_HANDLER.obtainMessage(MSG_EXCEPTION, this).sendToTarget();
    }

    private static class MainThreadCallback implements Handler.Callback {
        public MainThreadCallback() {
        }

        @Override
        public boolean handleMessage(final Message message) {
            // Any other message code returns false, so the Handler falls back to its own
            // handleMessage.
            if (MSG_COMPLETE == message.what || MSG_EXCEPTION == message.what) {
                EngineJob job = (EngineJob) message.obj;
                if (MSG_COMPLETE == message.what) {
                    EngineJob.notifyResourceReady(job);
                } else {
                    EngineJob.notifyException(job);
                }
                return true;
            }

            return false;
        }
    }

    public static void notifyResourceReady(EngineJob job) {
        if (job.isCancelled) {
            // Nobody is left to receive the result, so it is recycled here.
            job.resource.recycle();
        } else if (job.callbacks.isEmpty()) {
            throw new IllegalStateException("Received a resource without any callbacks to notify");
        } else {
            // hasResource is set before the loop, so a callback that removes itself while being
            // notified only marks itself ignored.
            job.engineResource = job.resourceFactory.build(job.resource, job.isCacheable);
            job.hasResource = true;
            // The job holds one reference while notifying, each callback that is not ignored gets
            // one more, and the job's own is released afterwards. With two callbacks the count
            // goes 1, 2, 3, then 2.
            job.engineResource.acquire();
            job.listener.onEngineJobComplete(job.key, job.engineResource);
            for (final ResourceCallback cb : job.callbacks) {
                if (!job.isIgnored(cb)) {
                    job.engineResource.acquire();
                    cb.b(job.engineResource);
                }
            }
            job.engineResource.release();
        }
    }

    public static void notifyException(EngineJob job) {
        if (job.isCancelled) {
            return;
        }
        if (job.callbacks.isEmpty()) {
            throw new IllegalStateException("Received an exception without any callbacks to notify");
        }
        // Set before the loop so that removals made from inside a callback only mark it ignored.
        job.hasException = true;
        // The listener gets null in place of a resource on failure.
        job.listener.onEngineJobComplete(job.key, null);
        for (final ResourceCallback cb : job.callbacks) {
            if (!job.isIgnored(cb)) {
                cb.c(job.exception);
            }
        }
    }

    static class EngineResourceFactory {
        public <R> EngineResource<R> build(Resource<R> resource, boolean isCacheable) {
            return new EngineResource<R>(resource, isCacheable);
        }
    }
}
