/*
 * Retrofit declarations of the API calls. Methods taking a Callback run asynchronously and report
 * through it. Methods returning a model block the calling thread until the response is parsed and
 * throw RetrofitError on failure, so background jobs call them. FormUrlEncoded methods send their
 * Field values as a form body, while Query and Path values go into the URL.
 */
package com.veltaren.android.client;

import com.veltaren.android.dao.model.Course;
import com.veltaren.android.dao.model.User;
import com.veltaren.android.dao.model.Visit;

import java.util.Map;

import retrofit.Callback;
import retrofit.http.Field;
import retrofit.http.FormUrlEncoded;
import retrofit.http.GET;
import retrofit.http.POST;
import retrofit.http.Path;
import retrofit.http.Query;

public interface UdemyAPI {
    interface UdemyAPIClient {
        @FormUrlEncoded
        @POST("/auth")
        void login(@Field("email") String email, @Field("password") String password,
                Callback<Map<String, String>> callback);

        @GET("/users/me")
        User getMe();

        @GET("/users/{id}/fraud")
        User checkFraudUser(@Path("id") Long userId);

        /**
         * Each UTM argument matches a key in Constants.UTM_CONSTANTS_ARRAY, and a null value
         * leaves that query parameter out of the URL.
         */
        @GET("/visits/me")
        void getVisitHash(@Query("utm_id") String utmId, @Query("utm_source") String utmSource,
                @Query("utm_term") String utmTerm, @Query("utm_medium") String utmMedium,
                @Query("utm_matchtype") String utmMatchType, @Query("utm_content") String utmContent,
                @Query("utm_name") String utmName, Callback<Visit> callback);

        @GET("/courses/{id}")
        Course getCourse(@Path("id") long courseId);

        @FormUrlEncoded
        @POST("/courses/{id}/enroll")
        Course enrollPaidCourse(@Path("id") long courseId, @Field("purchase_token") String purchaseToken,
                @Field("pricing_detail_id") long pricingDetailId, @Field("coupon_code") String couponCode,
                @Field("promo_code") String promoCode, @Field("price") float price,
                @Field("currency") String currency, @Field("country") String country,
                @Field("experiment_id") String experimentId);
    }
}
