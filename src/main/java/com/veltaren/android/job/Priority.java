/*
 * Maps each job category to the int that job Params take as its priority.
 */
package com.veltaren.android.job;

/** The job queue runs a higher value first. */
public enum Priority {
    USER_FACING(1),
    SYNC(2);

    public final int value;

    Priority(int value) {
        this.value = value;
    }
}
