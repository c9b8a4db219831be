/*
 * Replaces the stored my-courses with a given list: it clears them through the job's course model,
 * then saves each given course in list order.
 */
package unnamed;

import com.veltaren.android.dao.model.Course;
import com.veltaren.android.job.UpdateMyCourses;

import java.util.List;

/** Makes the given courses exactly my courses. */
public class SaveCoursesBlock implements Runnable {
    final UpdateMyCourses job;
    final List<Course> courses;

    public SaveCoursesBlock(UpdateMyCourses job, List<Course> courses) {
        this.job = job;
        this.courses = courses;
    }

    @Override
    public void run() {
        // Clearing first drops any stored my-course missing from the list; an empty list leaves
        // none at all.
        job.courseModel.clearMyCourses();
        for (Course course : courses) {
            job.courseModel.saveMyCourse(course);
        }
    }
}
