/*
 * Wraps the backend's Retrofit service for the app. getInstance creates the singleton and runs
 * initRetrofit, which builds the static apiService with a user-agent interceptor, Gson conversion
 * and the base URL from Constants; every other method relies on that having happened first. The
 * Observable methods do nothing until subscribed, then run their call synchronously on the
 * subscribing thread, unwrap the ApiResponse envelope, send failures through ErrorMapper and turn
 * I/O errors into a Throwable with message "UNKNOWN". The Callback methods enqueue their calls
 * instead. Search and country calls keep their Call in a field so they can be cancelled from
 * elsewhere.
 */
package space.ralraro.android.data.api.client;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;

import java.io.IOException;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

import space.ralraro.android.Constants;
import space.ralraro.android.GiftFirebaseService;
import space.ralraro.android.GiftsApplication;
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
import space.ralraro.android.data.api.mapper.CategoriesMapper;
import space.ralraro.android.data.api.mapper.ConfigMapper;
import space.ralraro.android.data.api.mapper.ErrorMapper;
import space.ralraro.android.data.api.mapper.GiftListMapper;
import space.ralraro.android.data.api.mapper.GiftMapper;
import space.ralraro.android.data.repository.AppPreferences;
import space.ralraro.android.domain.model.Category;
import space.ralraro.android.domain.model.Config;
import space.ralraro.android.domain.model.Gift;
import space.ralraro.android.global.Global;
import space.ralraro.android.social.SocialCurrentUserInfo;
import space.ralraro.android.social.SocialCurrentUserLogout;
import space.ralraro.android.social.SocialUserInfo;
import space.ralraro.android.utils.PhoneProperty;

public class ApiClient {
    public static ApiClient instance;
    /**
     * Static and assigned in initRetrofit; every request method dereferences it, so calling one
     * before getInstance fails.
     */
    public static ApiService apiService;
    /**
     * Holds only the latest search call and is replaced on each searchGifts subscription, so
     * cancelGiftRequest reaches only the most recent search.
     */
    public Call<ApiResponse<GiftListResponse>> giftListCall;
    public Call<ApiResponse<CountryListResponse>> countryListCall;

    private ApiClient() {

    }

    public static OkHttpClient createHttpClient() {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();

        // add user-agent interceptor
        builder.addInterceptor(createUserAgentInterceptor());

        // create client
        return builder.build();
    }

    /**
     * The version is read once, from the current activity, at the moment the interceptor is built;
     * with no current activity, or if the package lookup fails, the header carries "0". Because
     * initRetrofit builds the client once per singleton, this value stays fixed for the client's
     * lifetime unless initRetrofit is called again.
     */
    public static Interceptor createUserAgentInterceptor() {
        Activity ac = Global.getCurrentActivity();

        String version = "0";

        if(ac != null) {
            try {
                version = ac.getPackageManager().getPackageInfo(ac.getPackageName(), 0).versionName;
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }

        return new UserAgentInterceptor("ralraro.vsem", version);
    }

    /**
     * Lazily creates the singleton and its service on the first call; later calls return the same
     * instance without rebuilding Retrofit.
     */
    public static ApiClient getInstance() {
        if (instance == null) {
            instance = new ApiClient();
            instance.initRetrofit();
        }

        return instance;
    }

    public void initRetrofit() {
        HttpLoggingInterceptor logging = new HttpLoggingInterceptor();
        logging.setLevel(HttpLoggingInterceptor.Level.BODY);

        Retrofit.Builder builder = new Retrofit.Builder();
        builder.baseUrl(Constants.baseUrl);
        builder.client(createHttpClient());
        builder.addConverterFactory(GsonConverterFactory.create());
        Retrofit retrofit = builder.build();

        apiService = retrofit.create(ApiService.class);
    }


    /**
     * Fetches one page of a category's gifts, with offset and limit passed straight to the server.
     */
    public Observable<List<Gift>> getCategoryGifts(final int categoryId, int offset, int limit, String appVersion, String language, String country) {
        return Observable.create(emitter -> {
            try {
                Response<ApiResponse<GiftListResponse>> response = apiService
                        .getGiftsByCategory(categoryId, offset, limit, appVersion, language, country).execute();

                // Shared failure rule: an HTTP error, a missing body or an envelope whose
                // isSuccess is false all go to ErrorMapper with the body, which may be null. The
                // caller then gets whatever Throwable the mapper builds instead of a generic
                // UNKNOWN.
                if ((!response.isSuccessful()) || response.body() == null || !response.body().isSuccess()) {
                    Throwable throwable = new ErrorMapper().toThrowable(response.body());
                    emitter.tryOnError(throwable);
                    return;
                }

                // A null list from the mapper is reported as UNKNOWN instead of being emitted,
                // since RxJava does not accept null items.
                List<Gift> gifts = new GiftListMapper().toGifts(response.body());

                if (gifts != null) {
                    emitter.onNext(gifts);
                    emitter.onComplete();
                } else {
                    emitter.tryOnError(new Throwable("UNKNOWN"));
                }
            } catch (IOException e) {
                emitter.tryOnError(new Throwable("UNKNOWN"));
            }
        });
    }

    /**
     * Same flow as getCategoryGifts, but against the top-presents endpoint, with no category id.
     */
    public Observable<List<Gift>> getTopGifts(int offset, int limit, String appVersion, String language, String country) {
        return Observable.create(emitter -> {
            try {
                Response<ApiResponse<GiftListResponse>> response = apiService
                        .getTopPresents(offset, limit, appVersion, language, country).execute();

                if ((!response.isSuccessful()) || response.body() == null || !response.body().isSuccess()) {
                    Throwable throwable = new ErrorMapper().toThrowable(response.body());
                    emitter.tryOnError(throwable);
                    return;
                }

                List<Gift> gifts = new GiftListMapper().toGifts(response.body());

                if (gifts != null) {
                    emitter.onNext(gifts);
                    emitter.onComplete();
                } else {
                    emitter.tryOnError(new Throwable("UNKNOWN"));
                }
            } catch (IOException e) {
                emitter.tryOnError(new Throwable("UNKNOWN"));
            }
        });
    }

    /**
     * Delegates to fetchGifts, which records the call so cancelGiftRequest can stop it.
     */
    public Observable<List<Gift>> searchGifts(String query, int offset, int limit, String appVersion, String language, String country) {
        return Observable.create(emitter -> fetchGifts(query, offset, limit, appVersion, language, country, emitter));
    }

    public Observable<String> createDeepLink(long presentId, String deviceId, String appVersion, String netType, String language, String country) {
        return Observable.create(emitter ->{
            try {
                Response<ApiResponse<GenerateDeepLinkResponseResult>> response =
                        apiService.generateDeepLink(presentId, deviceId, appVersion, netType, language, country).execute();

                if ((!response.isSuccessful()) || response.body() == null || !response.body().isSuccess()) {
                    Throwable throwable = new ErrorMapper().toThrowable(response.body());
                    emitter.tryOnError(throwable);
                    return;
                }

                String resultUrl = "";

                // When the server returns a non-empty key, the deep link is shortened with it. An
                // unsuccessful or empty shortening reply falls back to the plain deep link, but an
                // IOException during shortening fails the whole observable as UNKNOWN. Without a
                // key, the plain link is emitted at once.
                if(response.body().getResult().getGoogleApiKey() != null && !TextUtils.isEmpty(response.body().getResult().getGoogleApiKey())) {
                    GoogleLinkRequest request = new GoogleLinkRequest(response.body().getResult().getDeepLinkUrl());

                    Response<GoogleLinkResponse> linkResponse =
                            apiService.shortenGoogleLink(response.body().getResult().getGoogleApiKey(), request).execute();
                    if((!linkResponse.isSuccessful()) || linkResponse.body() == null) {
                        // in case of error resort to regular link
                        resultUrl = response.body().getResult().getDeepLinkUrl();
                    } else {
                        resultUrl = linkResponse.body().getLinkId();
                    }
                } else {
                    resultUrl =  response.body().getResult().getDeepLinkUrl();
                }

                emitter.onNext(resultUrl);
                emitter.onComplete();

            } catch (IOException e) {
                emitter.tryOnError(new Throwable("UNKNOWN"));
            }
        });
    }

    public Observable<SocialListResponse> getSocialList(String deviceName, String clientId, String language, String country) {
        return Observable.create(emitter -> {
            try {
                // The app version comes from PhoneProperty on the application context instead of
                // from a parameter.
                Response<ApiResponse<SocialListResponse>> response =
                        apiService.getSocialApps(clientId, new PhoneProperty(Global.appContext).getAppVersion(), language, country).execute();

                if ((!response.isSuccessful()) || response.body() == null || !response.body().isSuccess()) {
                    Throwable throwable = new ErrorMapper().toThrowable(response.body());
                    emitter.tryOnError(throwable);
                    return;
                }

                // A successful envelope with a null result still counts as a failure and becomes
                // UNKNOWN.
                SocialListResponse socialList = response.body().getResult();

                if (socialList != null) {
                    emitter.onNext(socialList);
                    emitter.onComplete();
                } else {
                    emitter.tryOnError(new Throwable("UNKNOWN"));
                }

            } catch (IOException e) {
                e.printStackTrace();
                emitter.tryOnError(new Throwable("UNKNOWN"));
            }
        });
    }

    /**
     * The call is stored before it is executed, so cancelCountryRequest can reach it from another
     * thread while it blocks; a cancelled execute throws IOException, which is reported as
     * UNKNOWN.
     */
    private void fetchCountries(ObservableEmitter<CountryListResponse> emitter) throws Exception {
        try {
            countryListCall = apiService.getCountries();
            Response<ApiResponse<CountryListResponse>> response = countryListCall.execute();

            if ((!response.isSuccessful()) || response.body() == null || !response.body().isSuccess()) {
                Throwable throwable = new ErrorMapper().toThrowable(response.body());
                emitter.tryOnError(throwable);
                return;
            }

            CountryListResponse countryListResponse = response.body().getResult();

            if (countryListResponse != null) {
                emitter.onNext(countryListResponse);
                emitter.onComplete();
            } else {
                emitter.tryOnError(new Throwable("UNKNOWN"));
            }

        } catch (IOException e) {
            emitter.tryOnError(new Throwable("UNKNOWN"));
        }
    }

    private void fetchGifts(String query, int offset, int limit, String appVersion, String language, String country, ObservableEmitter<List<Gift>> emitter) throws Exception {
        try {
            giftListCall = apiService.findPresents(query, offset, limit, appVersion, language, country);
            Response<ApiResponse<GiftListResponse>> response = giftListCall.execute();


            if ((!response.isSuccessful()) || response.body() == null || !response.body().isSuccess()) {
                Throwable throwable = new ErrorMapper().toThrowable(response.body());
                emitter.tryOnError(throwable);
                return;
            }


            GiftListResponse giftListResponse = response.body().getResult();

            if ((!response.isSuccessful()) || response.body() == null) {
                emitter.tryOnError(new Throwable("UNKNOWN"));
                return;
            }
            // Tells empty pages apart: position 20 with length 0 means paging ran past the last
            // result and errors "END_OF_LIST", and position 0 with length 0 means the query
            // matched nothing and errors "NO_RESULT". Any non-zero length emits the mapped list.
            if ((giftListResponse.getPosition() > 0) && (giftListResponse.getLength() == 0)) {
                emitter.tryOnError(new Throwable("END_OF_LIST"));
                return;
            }

            if ((giftListResponse.getPosition() == 0) && (giftListResponse.getLength() == 0)) {
                emitter.tryOnError(new Throwable("NO_RESULT"));
                return;
            }

            emitter.onNext(new GiftListMapper().toGifts(response.body()));
            emitter.onComplete();

        } catch (IOException e) {
            emitter.tryOnError(new Throwable("UNKNOWN"));
        } catch (NullPointerException e) {
            emitter.tryOnError(new Throwable("UNKNOWN"));
        }
    }

    /**
     * Returns the whole category list in one call, with no paging.
     */
    public Observable<List<Category>> getCategories(String appVersion, String language, String country) {
        return Observable.create(emitter -> {
            try {
                Response<ApiResponse<CategoriesResponse>> response =
                        apiService.getAllCategories(appVersion, language, country).execute();

                if((!response.isSuccessful()) || response.body() == null || !response.body().isSuccess()) {
                    Throwable throwable = new ErrorMapper().toThrowable(response.body());
                    emitter.tryOnError(throwable);
                    return;
                }

                List<Category> result = new CategoriesMapper().toCategories(response.body());

                if(result != null) {
                    emitter.onNext(result);
                    emitter.onComplete();
                } else {
                    emitter.tryOnError(new Throwable("UNKNOWN"));
                }

            } catch (IOException e) {
                emitter.tryOnError(new Throwable("UNKNOWN"));
            }
        });
    }

    public Observable<Config> getConfig(String app, String clientId, String language, String country, String token) {
        return Observable.create(emitter -> {
            try {
                Response<ApiResponse<ConfigResponse>> response =
                        apiService.getConfig(app, clientId, new PhoneProperty(Global.appContext).getAppVersion(), language, country, token).execute();

                if((!response.isSuccessful()) || response.body() == null || !response.body().isSuccess()) {
                    Throwable throwable = new ErrorMapper().toThrowable(response.body());
                    emitter.tryOnError(throwable);
                    return;
                }

                // A config that toConfigIfValid rejects comes back as null and is reported as
                // UNKNOWN.
                Config result = new ConfigMapper().toConfigIfValid(response.body());

                if(result != null) {
                    emitter.onNext(result);
                    emitter.onComplete();
                } else {
                    emitter.tryOnError(new Throwable("UNKNOWN"));
                }

            } catch (IOException e) {
                emitter.tryOnError(new Throwable("UNKNOWN"));
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
                emitter.tryOnError(new Throwable("UNKNOWN"));
            }
        });
    }

    /**
     * Goes through fetchCountries so the call is recorded for cancelCountryRequest.
     */
    public Observable<CountryListResponse> getCountries() {
        return Observable.create(emitter -> fetchCountries(emitter));
    }

    /**
     * Does nothing when no country request has been made yet or when the stored call is already
     * cancelled.
     */
    public void cancelCountryRequest() {
        if (countryListCall != null && !countryListCall.isCanceled())
            countryListCall.cancel();
    }

    public void cancelGiftRequest() {
        if (giftListCall != null && !giftListCall.isCanceled())
            giftListCall.cancel();
    }

    /**
     * Collects the device facts at subscription time; it expects a current activity, because the
     * country lookup below calls methods on it directly.
     */
    public Observable<String> registerDevice() {
        return Observable.create(emitter -> {
            try {
                PhoneProperty phone = new PhoneProperty(Global.getCurrentActivity());

                String androidId = phone.getDeviceId();
                String token = GiftFirebaseService.getSavedToken(Global.getCurrentActivity());
                String packageName = Global.appContext.getPackageName();
                String language = Locale.getDefault().getLanguage();

                // The notification preference is read from stored app preferences and sent below
                // as 1 or 0.
                boolean receiveNotifications = new AppPreferences(Global.getCurrentActivity()).isReceiveNotifications();

                // getOffset returns milliseconds for the current instant, daylight saving
                // included; dividing by 60 and by 1000 gives minutes, so UTC+3 gives 10800000 ms,
                // which becomes 180, and UTC-5 gives -300.
                int offset = ((int)(TimeZone.getDefault().getOffset((new Date()).getTime()) / 60 / 1000));

                String countryCode;
                // From API 24 the first configured locale is used; older versions read the single
                // locale field. Either way the country code is upper-cased.
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    countryCode = Global.getCurrentActivity().getResources().getConfiguration().getLocales().get(0).getCountry().toUpperCase();
                } else {
                    countryCode = Global.getCurrentActivity().getResources().getConfiguration().locale.getCountry().toUpperCase();
                }

                // Sends the system locale's country and language and also the pair held by
                // localeManager, so the server receives both.
                Response<ApiResponse<String>> response =
                        apiService.sendClientInfo(androidId, phone.getAppVersion(), token, countryCode, language, GiftsApplication.localeManager.getCountry(), GiftsApplication.localeManager.getLanguage(), packageName, (receiveNotifications ? 1 : 0), offset).execute();

                if((!response.isSuccessful()) || response.body() == null || !response.body().isSuccess()) {
                    Throwable throwable = new ErrorMapper().toThrowable(response.body());
                    emitter.tryOnError(throwable);
                    return;
                }

                // Only the envelope's status is checked; its string result is not read, and a
                // fixed "success" is emitted.
                emitter.onNext("success");
                emitter.onComplete();

            } catch (IOException e) {
                emitter.tryOnError(new Throwable("UNKNOWN"));
            }
        });
    }


    /**
     * Asynchronous: the callback runs on Retrofit's callback executor. The report is filed under
     * this device's id.
     */
    public void sendClientError(String errorMessage, final Callback<Object> callback) {
        PhoneProperty phone = new PhoneProperty(Global.getCurrentActivity());

        // The report is tied to the device id from PhoneProperty, which is built on the current
        // activity.
        String deviceId = phone.getDeviceId();

        Call<Object> call = apiService.sendClientError(deviceId, errorMessage);
        call.enqueue(callback);
    }

    /**
     * Builds the logout body from the network, the social user id and this device's id.
     */
    public void logoutSocial(String network, SocialUserInfo currentUser, final Callback<Object> callback) {
        PhoneProperty phone = new PhoneProperty(Global.getCurrentActivity());

        String deviceId = phone.getDeviceId();

        // create logout user
        SocialCurrentUserLogout logout = new SocialCurrentUserLogout(network, currentUser.getUserId(), deviceId);

        // The device id goes both into the logout body and as a separate argument of the call.
        Call<Object> call = apiService.logoutSocialUser(deviceId, network, logout);
        call.enqueue(callback);
    }

    public void getUserProfile(String accessToken, Callback<Object> callback) {
        // Asks for the listed profile fields with the given access token; the reply is an untyped
        // Object, so the callback has to parse it.
        Call<Object> call = apiService.getVkUsers(accessToken, "bdate,sex,photo_200_orig,photo_200", "5.95");
        call.enqueue(callback);
    }

    public void updateSocialUser(final SocialCurrentUserInfo currentUser, final Callback<Object> callback) {
        PhoneProperty phone = new PhoneProperty(Global.getCurrentActivity());

        // The device id comes from PhoneProperty on the current activity, and the network is taken
        // from the user object itself.
        String deviceId = phone.getDeviceId();

        Call<Object> call = apiService.updateSocialUser(deviceId, currentUser.getNetwork(), currentUser);
        call.enqueue(callback);
    }

    public void getFriends(String accessToken, final Callback<Object> callback) {
        // Uses the same field list as getUserProfile plus the number 5000; the untyped reply is
        // again left for the callback to parse.
        final Call<Object> call = apiService.getVkFriends(accessToken, "bdate,sex,photo_200_orig,photo_200", 5000,"5.95");
        call.enqueue(callback);
    }

    public Observable<Gift> getGiftByDeepLink(String deepLinkId, String appVersion, String language, String country) {
        return Observable.create(emitter -> {
            try {
                Response<ApiResponse<GetPresentByDeepLinkIdResponseResult>> response =
                        apiService.getPresentByDeepLinkId(deepLinkId, appVersion, language, country).execute();

                if((!response.isSuccessful()) || response.body() == null || !response.body().isSuccess()) {
                    Throwable throwable = new ErrorMapper().toThrowable(response.body());
                    emitter.tryOnError(throwable);
                    return;
                }

                // Maps the gift inside the result and emits exactly one item before completing.
                Gift gift = new GiftMapper().toGift(response.body().getResult().getGift());
                emitter.onNext(gift);
                emitter.onComplete();
            } catch (IOException e) {
                emitter.tryOnError(new Throwable("UNKNOWN"));
            }
        });
    }

    /**
     * Marks a present as used for the given device; on an accepted envelope it emits "success"
     * without reading any result.
     */
    public Observable<String> updateGiftStatus(long presentId, String deviceId, String language, String country) {
        return Observable.create(emitter -> {
            try {
                Response<ApiResponse<String>> response =
                        apiService.getUsedPresent(presentId, deviceId, language, country).execute();

                if((!response.isSuccessful()) || response.body() == null || !response.body().isSuccess()) {
                    Throwable throwable = new ErrorMapper().toThrowable(response.body());
                    emitter.tryOnError(throwable);
                    return;
                }

                emitter.onNext("success");
                emitter.onComplete();

            } catch (IOException e) {
                emitter.tryOnError(new Throwable("UNKNOWN"));
            }
        });
    }
}
