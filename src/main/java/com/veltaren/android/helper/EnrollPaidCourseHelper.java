/*
 * Completes a paid enrollment after a store purchase. It loads the cached course, derives the
 * local price, currency and country, asks the API to enroll, saves the returned course as the
 * user's own, and then consumes the purchase. Whatever happens, one CourseEnrollCompleteEvent is
 * posted for the course id, carrying the success flag and any error message. Dependencies are
 * injected from the application object graph in the constructor, so that graph must exist before
 * the helper is created.
 */
package com.veltaren.android.helper;

import com.veltaren.android.UdemyApplication;
import com.veltaren.android.client.UdemyAPI;
import com.veltaren.android.controller.PaymentController;
import com.veltaren.android.dao.CourseModel;
import com.veltaren.android.dao.model.Course;
import com.veltaren.android.event.CourseEnrollCompleteEvent;

import de.greenrobot.event.EventBus;

import javax.inject.Inject;

import org.apache.commons.lang3.StringUtils;

/**
 * Enrolls the user to a paid course using the given payment info.
 */
public class EnrollPaidCourseHelper {
    // region Injected variables
    @Inject
    UdemyAPI.UdemyAPIClient apiClient;
    @Inject
    PaymentController paymentController;
    @Inject
    EventBus eventBus;
    @Inject
    CourseModel courseModel;
    @Inject
    UdemyApplication udemyApplication;
    // endregion

    public EnrollPaidCourseHelper() {
        UdemyApplication.getObjectGraph().inject(this);
    }

    public void enrollToCourse(String orderId, String purchaseToken, long courseId,
            long pricingDetailId, String couponCode, String promoCode,
            String experimentId) {

        boolean success = false;
        String message = "";

        try {
            // If the course is missing, the getters below throw, and the run is reported as a
            // failure.
            Course course = courseModel.load(courseId);

            String localePriceCountryCode = udemyApplication.getStringFromSharedPref("com.veltaren.android.sa.afterEffects.country");
            // A blank stored country falls back to "US", and a blank currency falls back to "USD".
            if (StringUtils.isBlank(localePriceCountryCode)) {
                localePriceCountryCode = "US";
            }

            String localCurrencyCode = StringUtils.isNotBlank(course.getLocalPriceCurrencyCode())
                    ? course.getLocalPriceCurrencyCode()
                    : "USD";

            float converted_local_price = 0;
            if (course.getLocalPriceAmountMicros() != null) {
                // This converts micros to whole units; for example, 19990000 becomes 19.99. When
                // no micros value is stored, the price is sent as 0.
                converted_local_price = course.getLocalPriceAmountMicros() / 1000000f;
            }

            Course enrolledCourse = apiClient.enrollPaidCourse(courseId, purchaseToken, pricingDetailId, couponCode, promoCode, converted_local_price, localCurrencyCode, localePriceCountryCode, experimentId);
            enrolledCourse.setIsMyCourse(true);
            courseModel.saveMyCourse(enrolledCourse);

            if (enrolledCourse != null) {
                // The purchase is consumed only after the enrollment has been saved. If the API
                // call or the save throws, consume is never reached.
                paymentController.consume(orderId, purchaseToken);
            }
            success = true;
        } catch (Throwable e) {
            L.e(e);
            message = e.getMessage();
        } finally {
            // Because this runs in finally, listeners always get a result, whether the enrollment
            // succeeded or failed.
            eventBus.post(new CourseEnrollCompleteEvent(courseId, success, message));
        }
    }
}
