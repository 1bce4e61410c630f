/*
 * Declares the Retrofit endpoints the app calls, and Retrofit builds the implementation at run
 * time. Each method returns an unstarted Call, so nothing goes over the network until the caller
 * runs execute or enqueue on it. Most calls to the app's own server send the same app version,
 * language and country query values, and return an ApiResponse whose type argument tells Gson
 * which entity class to fill from the result. A few calls post JSON bodies. Three calls use full
 * URLs, so they reach the Google shortener and the VK API instead of the app's server.
 */
package space.ralraro.android.data.api.client;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

import space.ralraro.android.data.api.entities.ApiResponse;
import space.ralraro.android.data.api.entities.CategoriesResponse;
import space.ralraro.android.data.api.entities.ConfigResponse;
import space.ralraro.android.data.api.entities.CountryListResponse;
import space.ralraro.android.data.api.entities.GenerateDeepLinkResponseResult;
import space.ralraro.android.data.api.entities.GetPresentByDeepLinkIdResponseResult;
import space.ralraro.android.data.api.entities.GiftListResponse;
import space.ralraro.android.data.api.entities.GoogleLinkRequest;
import space.ralraro.android.data.api.entities.GoogleLinkResponse;
import space.ralraro.android.data.api.entities.SocialListResponse;
import space.ralraro.android.social.SocialCurrentUserInfo;
import space.ralraro.android.social.SocialCurrentUserLogout;

/**
 * Paths that begin with a slash resolve against the host of the base URL. Retrofit drops any path
 * part of the base URL, so moving the server under a sub-path means changing these strings, not
 * only the base URL.
 */
public interface ApiService {
    /**
     * Retrofit URL-encodes presentId and puts it into the {presentId} segment. The result is a
     * plain string inside the usual envelope.
     */
    @GET("/present/used/{presentId}")
    Call<ApiResponse<String>> getUsedPresent(@Path("presentId") long presentId,
                                             @Query("av") String appVersion,
                                             @Query("lang") String language,
                                             @Query("loc") String country);

    /**
     * A query parameter whose value is null is left out of the URL. So a missing token simply
     * drops fcmt instead of sending an empty value.
     */
    @GET("/data/config")
    Call<ApiResponse<ConfigResponse>> getConfig(@Query("app") String App,
                                                @Query("cid") String clientId,
                                                @Query("av") String appVersion,
                                                @Query("lang") String language,
                                                @Query("loc") String country,
                                                @Query("fcmt") String token);

    /**
     * Takes no parameters, so the country list comes back the same whatever the device language or
     * region.
     */
    @GET("/country/list")
    Call<ApiResponse<CountryListResponse>> getCountries();

    @GET("/category/all")
    Call<ApiResponse<CategoriesResponse>> getAllCategories(@Query("av") String appVersion,
                                                           @Query("lang") String language,
                                                           @Query("loc") String country);

    /**
     * Paging is sent as p (page) and l (page size). The GiftListResponse it returns also carries
     * position and length fields from the server.
     */
    @GET("/category/get")
    Call<ApiResponse<GiftListResponse>> getGiftsByCategory(@Query("c") int categoryId,
                                                           @Query("p") int page,
                                                           @Query("l") int pageSize,
                                                           @Query("av") String appVersion,
                                                           @Query("lang") String language,
                                                           @Query("loc") String country);

    @GET("/present/get/top")
    Call<ApiResponse<GiftListResponse>> getTopPresents(@Query("p") int page,
                                                       @Query("l") int pageSize,
                                                       @Query("av") String appVersion,
                                                       @Query("lang") String language,
                                                       @Query("loc") String country);

    /**
     * The search word is URL-encoded by Retrofit, so spaces and non-Latin letters can be passed as
     * they are.
     */
    @GET("/present/get/find")
    Call<ApiResponse<GiftListResponse>> findPresents(@Query("w") String word,
                                                     @Query("p") int page,
                                                     @Query("l") int pageSize,
                                                     @Query("av") String appVersion,
                                                     @Query("lang") String language,
                                                     @Query("loc") String country);

    /**
     * The returned result wraps a single Gift under the present key.
     */
    @GET("/present/share/get")
    Call<ApiResponse<GetPresentByDeepLinkIdResponseResult>> getPresentByDeepLinkId(@Query("id") String id,
                                                                                   @Query("av") String appVersion,
                                                                                   @Query("lang") String language,
                                                                                   @Query("loc") String country);

    /**
     * The result holds a url plus a gApiKey string. The gApiKey value is the same kind of value
     * shortenGoogleLink takes as its key parameter.
     */
    @GET("/present/share/make")
    Call<ApiResponse<GenerateDeepLinkResponseResult>> generateDeepLink(@Query("pid") long presentId,
                                                                       @Query("sid") String socialId,
                                                                       @Query("av") String appVersion,
                                                                       @Query("net") String netType,
                                                                       @Query("lang") String language,
                                                                       @Query("loc") String country);

    /**
     * Returns the list of SocialApp entries, each with its own optional send settings.
     */
    @GET("/data/applications/list")
    Call<ApiResponse<SocialListResponse>> getSocialApps(@Query("cid") String clientId,
                                                        @Query("av") String appVersion,
                                                        @Query("lang") String language,
                                                        @Query("loc") String country);

    /**
     * Call<Object> makes Gson parse the reply into generic maps and lists. The caller gets no
     * typed result, and the body object is serialized to JSON by the converter.
     */
    @POST("/data/friends/logout/{androidId}/{socialNetworkType}")
    Call<Object> logoutSocialUser(@Path("androidId") String androidId,
                                  @Path("socialNetworkType") String socialNetworkType,
                                  @Body SocialCurrentUserLogout user);

    /**
     * Same path shape as the logout call, but it sends the current user's info instead of a logout
     * body.
     */
    @POST("/data/friends/update/{androidId}/{socialNetworkType}")
    Call<Object> updateSocialUser(@Path("androidId") String androidId,
                                  @Path("socialNetworkType") String socialNetworkType,
                                  @Body SocialCurrentUserInfo user);

    /**
     * Integers are sent as decimal text. For example, a device three hours ahead of UTC sends
     * stmz=180, and a null string value drops its parameter.
     */
    @POST("/data/client/android/{androidId}")
    Call<ApiResponse<String>> sendClientInfo(@Path("androidId") String androidId,
                                             @Query("av") String appVersion,
                                             @Query("fcmt") String fcmToken,
                                             @Query("scntr") String clientSystemCountry,
                                             @Query("slang") String clientSystemLanguage,
                                             @Query("ccntr") String clientCountry,
                                             @Query("clang") String clientLanguage,
                                             @Query("appd") String detailsApp,
                                             @Query("rcvnt") int receivedNotifications,
                                             @Query("stmz") int clientSystemTimezoneInMinutes);

    /**
     * The error text is the whole request body, so how it is encoded depends on the registered
     * converter.
     */
    @POST("/data/client/android/{androidId}/error")
    Call<Object> sendClientError(@Path("androidId") String androidId,
                                 @Body String errorMessage);

    /**
     * The full URL bypasses the base URL. The reply is not wrapped in ApiResponse, so Gson maps
     * the shortener's JSON straight onto GoogleLinkResponse.
     */
    @POST("https://www.googleapis.com/urlshortener/v1/url")
    Call<GoogleLinkResponse> shortenGoogleLink(@Query("key") String googleApiKey,
                                               @Body GoogleLinkRequest googleLinkRequest);

    /**
     * Full URL to the VK API. The token and the API version go as query parameters, and the
     * untyped result leaves parsing to the caller.
     */
    @GET("https://api.vk.com/method/friends.get")
    Call<Object> getVkFriends(@Query("access_token") String vkToken,
                              @Query("fields") String fields,
                              @Query("count") int count,
                              @Query("v") String vkApiVersion);

    /**
     * Same shape as getVkFriends but with no count. The reply is again left as generic maps and
     * lists.
     */
    @GET("https://api.vk.com/method/users.get")
    Call<Object> getVkUsers(@Query("access_token") String vkToken,
                            @Query("fields") String fields,
                            @Query("v") String vkApiVersion);
}
