/*
 * Has exactly the clear-then-save behaviour of SaveCoursesBlock under its own type, adding no
 * code.
 */
package unnamed;

import com.veltaren.android.dao.model.Course;
import com.veltaren.android.job.UpdateMyCourses;

import java.util.List;

/** Makes the first pages exactly my courses; SavePageBlock adds the rest. */
public class SaveCoursesFirstPageBlock extends SaveCoursesBlock {
    public SaveCoursesFirstPageBlock(UpdateMyCourses job, List<Course> courses) {
        super(job, courses);
    }
}
