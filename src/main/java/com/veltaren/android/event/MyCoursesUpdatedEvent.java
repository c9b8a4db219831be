/*
 * Immutable EventBus payload; HomeActivity reloads its list when one arrives, without reading
 * success, shouldTryAgain or count.
 */
package com.veltaren.android.event;

public class MyCoursesUpdatedEvent {
    public final boolean success;
    public final boolean shouldTryAgain;
    public final int count;

    public MyCoursesUpdatedEvent(boolean success, boolean shouldTryAgain, int count) {
        this.success = success;
        this.shouldTryAgain = shouldTryAgain;
        this.count = count;
    }
}
