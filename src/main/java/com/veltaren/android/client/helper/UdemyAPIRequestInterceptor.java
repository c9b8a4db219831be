/*
 * Adds the session headers to every outgoing request, reading static fields at send time. A token
 * changed here therefore applies from the next request without rebuilding the RestAdapter. Each
 * header is skipped when its value is null, empty or whitespace.
 */
package com.veltaren.android.client.helper;

import org.apache.commons.lang3.StringUtils;

import retrofit.RequestInterceptor;

public class UdemyAPIRequestInterceptor implements RequestInterceptor {
    public static String visitToken;
    public static String visitorToken;
    public static long visitLastRefreshTime;

    @Override
    public void intercept(RequestFacade request) {
        if (StringUtils.isNotBlank(UdemyAPIConstants.bearerToken)) {
            request.addHeader("Authorization", "Bearer " + UdemyAPIConstants.bearerToken);
        }
        if (StringUtils.isNotBlank(visitToken)) {
            request.addHeader("X-Visit", visitToken);
        }
        if (StringUtils.isNotBlank(visitorToken)) {
            request.addHeader("X-Visitor", visitorToken);
        }
    }
}
