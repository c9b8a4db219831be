/*
 * Immutable event payload with a course id, a success flag and a message, all fixed at
 * construction.
 */
package com.veltaren.android.event;

public class CourseEnrollCompleteEvent {
    public final long courseId;
    public final boolean success;
    public final String message;

    public CourseEnrollCompleteEvent(long courseId, boolean success, String message) {
        this.courseId = courseId;
        this.success = success;
        this.message = message;
    }
}
