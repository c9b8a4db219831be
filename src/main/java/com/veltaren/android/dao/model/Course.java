/*
 * Course record, filled either by Gson from API responses or by CourseModel from a table row. The
 * id, title and price fields are set once at construction. Only isMyCourse and sortOrder can
 * change afterwards; CourseModel and GetCourse use them to carry list membership and order.
 */
package com.veltaren.android.dao.model;

public class Course {
    private Long id;
    private String title;
    /**
     * Null means no price; CourseModel stores it, and reads it back, as SQL NULL.
     */
    private Long localPriceAmountMicros;
    private String localPriceCurrencyCode;
    private boolean isMyCourse;
    private int sortOrder;

    public Course(Long id, String title, Long localPriceAmountMicros, String localPriceCurrencyCode) {
        this.id = id;
        this.title = title;
        this.localPriceAmountMicros = localPriceAmountMicros;
        this.localPriceCurrencyCode = localPriceCurrencyCode;
    }

    public Long getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public Long getLocalPriceAmountMicros() {
        return localPriceAmountMicros;
    }

    public String getLocalPriceCurrencyCode() {
        return localPriceCurrencyCode;
    }

    public boolean getIsMyCourse() {
        return isMyCourse;
    }

    public void setIsMyCourse(boolean isMyCourse) {
        this.isMyCourse = isMyCourse;
    }

    public int getSortOrder() {
        return sortOrder;
    }

    public void setSortOrder(int sortOrder) {
        this.sortOrder = sortOrder;
    }
}
