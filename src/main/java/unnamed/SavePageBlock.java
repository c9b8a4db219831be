/*
 * Saves one more page into my courses without clearing anything, so it has to run after the block
 * that cleared them, or that clear would wipe this page.
 */
package unnamed;

import com.veltaren.android.UdemyApplication;
import com.veltaren.android.dao.CourseModel;
import com.veltaren.android.dao.model.Course;
import com.veltaren.android.job.UpdateMyCourses;

import java.util.List;

/** Adds one further page to my courses. */
public class SavePageBlock implements Runnable {
    final List<Course> courses;

    public SavePageBlock(UpdateMyCourses.PageFetchTask task, List<Course> courses) {
        this.courses = courses;
    }

    @Override
    public void run() {
        // Holds no job, so it fetches the CourseModel from the object graph itself.
        CourseModel courseModel = UdemyApplication.getObjectGraph().get(CourseModel.class);
        for (Course course : courses) {
            courseModel.saveMyCourse(course);
        }
    }
}
