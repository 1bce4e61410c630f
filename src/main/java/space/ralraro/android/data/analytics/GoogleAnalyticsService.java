/*
 * Retrofit endpoint that POSTs to whatever absolute URL it is given and ignores the reply body.
 */
package space.ralraro.android.data.analytics;

import retrofit2.Call;
import retrofit2.http.POST;
import retrofit2.http.Url;

public interface GoogleAnalyticsService {
    @POST
    Call<Void> send(@Url String url);
}
