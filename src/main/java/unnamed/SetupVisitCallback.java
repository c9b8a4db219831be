/*
 * Applies a Retrofit visit response. A non-blank visit hash becomes the interceptor's static visit
 * token, is saved to preferences, and resets the visit refresh timer. The visitor hash and country
 * id are then saved only when present and non-blank. A failure is just logged, leaving earlier
 * tokens in place.
 */
package unnamed;

import com.veltaren.android.client.helper.UdemyAPIRequestInterceptor;
import com.veltaren.android.dao.model.Visit;
import com.veltaren.android.helper.L;
import com.veltaren.android.job.SetupVisitJob;

import org.apache.commons.lang3.StringUtils;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class SetupVisitCallback implements Callback<Visit> {
    final SetupVisitJob job;

    public SetupVisitCallback(SetupVisitJob job) {
        this.job = job;
    }

    @Override
    public void success(Visit visit, Response response) {
        handleVisit(visit, response);
    }

    public void handleVisit(Visit visit, Response response) {
        // A null visit or a blank hash skips everything, including any visitor and country in the
        // response.
        if (visit != null && StringUtils.isNotBlank(visit.getHash())) {
            // visit
            UdemyAPIRequestInterceptor.visitToken = visit.getHash();
            job.application.addToSharedPref("com.veltaren.android.sa.afterEffects.visit",
                    UdemyAPIRequestInterceptor.visitToken);
            // The timer is reset only after the new visit token is stored.
            SetupVisitJob.updateVisitRefreshTimer(job.application);

            // visitor
            if (visit.getVisitor() != null &&
                    StringUtils.isNotBlank(visit.getVisitor().getHash())) {
                // A missing or blank visitor hash keeps the previous visitorToken rather than
                // clearing it.
                UdemyAPIRequestInterceptor.visitorToken = visit.getVisitor().getHash();
                job.application.addToSharedPref("com.veltaren.android.sa.afterEffects.visitor",
                        UdemyAPIRequestInterceptor.visitorToken);
            }

            // country
            if (visit.getCountry() != null &&
                    StringUtils.isNotBlank(visit.getCountry().getId())) {
                job.application.addToSharedPref("com.veltaren.android.sa.afterEffects.country",
                        visit.getCountry().getId());
            }
        }
    }


    @Override
    public void failure(RetrofitError error) {
        // Nothing is reset on error, so requests keep using whatever tokens were last set.
        L.e(error);
    }
}
