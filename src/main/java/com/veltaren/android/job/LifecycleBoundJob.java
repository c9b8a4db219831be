/*
 * Base for network jobs that can be kept out of their group and can skip their work when they
 * start too late.
 */
package com.veltaren.android.job;

import com.path.android.jobqueue.Params;

/** Runs in its group unless it preempts; with a timeout, it does nothing once that has passed. */
public abstract class LifecycleBoundJob extends UdemyBaseJob {
    private final long createdAt = System.currentTimeMillis();
    private final int timeoutMs;

    protected LifecycleBoundJob(boolean shouldPreemptCurrentJob, String group, Priority priority) {
        this(shouldPreemptCurrentJob, group, priority, 0);
    }

    protected LifecycleBoundJob(boolean shouldPreemptCurrentJob, String group, Priority priority, int timeoutMs) {
        // A null group leaves the job ungrouped, so it does not wait behind jobs of the named
        // group.
        super(new Params(priority.value).requireNetwork().groupBy(shouldPreemptCurrentJob ? null : group));
        this.timeoutMs = timeoutMs;
    }

    @Override
    public final void onRun() {
        // A timeout of 0 or less never expires. With 5000 ms, a job first run 6000 ms after
        // creation skips onSafeRun and still ends normally.
        if (timeoutMs <= 0 || System.currentTimeMillis() - createdAt <= timeoutMs) {
            onSafeRun();
        }
    }

    protected abstract void onSafeRun();
}
