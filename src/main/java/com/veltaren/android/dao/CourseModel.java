/*
 * SQLite store for courses, one row per course id; its writable database is also the one
 * UdemyBaseJob.runSyncDbBlock wraps in a transaction. save upserts whole rows, and the
 * is_my_course flag marks the user's courses. clearMyCourses resets that flag on every row, and
 * reads come back ordered by sort_order.
 */
package com.veltaren.android.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.veltaren.android.UdemyApplication;
import com.veltaren.android.dao.model.Course;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class CourseModel extends SQLiteOpenHelper {

    @Inject
    public CourseModel(UdemyApplication application) {
        super(application, "courses.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE course (id INTEGER PRIMARY KEY, title TEXT, local_price_amount_micros INTEGER, "
                + "local_price_currency_code TEXT, is_my_course INTEGER, sort_order INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public Course load(long id) {
        List<Course> courses = query("id = ?", String.valueOf(id));
        return courses.isEmpty() ? null : courses.get(0);
    }

    public List<Course> loadMyCourses() {
        return query("is_my_course = ?", "1");
    }

    public void save(Course course) {
        ContentValues values = new ContentValues();
        values.put("id", course.getId());
        values.put("title", course.getTitle());
        values.put("local_price_amount_micros", course.getLocalPriceAmountMicros());
        values.put("local_price_currency_code", course.getLocalPriceCurrencyCode());
        values.put("is_my_course", course.getIsMyCourse());
        values.put("sort_order", course.getSortOrder());
        // CONFLICT_REPLACE deletes any row with the same id and inserts this one, so every column,
        // the flag and order included, takes the course's current values.
        getWritableDatabase().insertWithOnConflict("course", null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    public void saveMyCourse(Course course) {
        course.setIsMyCourse(true);
        save(course);
    }

    public void clearMyCourses() {
        ContentValues values = new ContentValues();
        // Only the flag is cleared; rows stay in place, so load can still find their titles and
        // prices.
        values.put("is_my_course", false);
        getWritableDatabase().update("course", values, null, null);
    }

    private List<Course> query(String selection, String arg) {
        List<Course> courses = new ArrayList<>();
        // A null column list returns columns in CREATE TABLE order, and the fixed indexes 0 to 5
        // below depend on it; adding or reordering columns means updating them.
        try (Cursor c = getReadableDatabase().query("course", null, selection, new String[]{arg}, null, null, "sort_order")) {
            while (c.moveToNext()) {
                // A NULL price column stays null rather than becoming 0.
                Course course = new Course(c.getLong(0), c.getString(1), c.isNull(2) ? null : c.getLong(2), c.getString(3));
                course.setIsMyCourse(c.getInt(4) != 0);
                course.setSortOrder(c.getInt(5));
                courses.add(course);
            }
        }
        return courses;
    }
}
