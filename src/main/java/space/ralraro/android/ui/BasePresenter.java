/*
 * Sends analytics hits (events and screen views) through a shared client, first fetching the
 * current remote config each time to learn which tracking ids apply. Every tracking method runs
 * the config use case with the app id and device id. In the callback it picks a tracking id, a
 * client id and the screen size, then fires a one-shot request whose outcome is only logged.
 * Subclasses get the config use case, device properties and preferences as public fields set up in
 * the constructor.
 */
package space.ralraro.android.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.util.Log;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import space.ralraro.android.data.analytics.GoogleAnalyticsClient;
import space.ralraro.android.data.repository.AppPreferences;
import space.ralraro.android.data.repository.ConfigRepository;
import space.ralraro.android.domain.interactor.GetConfig;
import space.ralraro.android.domain.model.Config;
import space.ralraro.android.domain.model.GoogleAnalyticsConfig;
import space.ralraro.android.utils.PhoneProperty;

public class BasePresenter {

  public GetConfig getConfigUseCase;
  public PhoneProperty phoneProperty;
  public AppPreferences appPreferences;

  /**
   * Wires the config use case to do its work on the IO scheduler and deliver on the main thread;
   * the same Context backs the repository, the device properties and the preferences.
   */
  public BasePresenter(Context ctx) {
    getConfigUseCase = new GetConfig(Schedulers.io(), AndroidSchedulers.mainThread(), new ConfigRepository(ctx));
    phoneProperty = new PhoneProperty(ctx);
    appPreferences = new AppPreferences(ctx);
  }

  /**
   * Tracks an event under the config's apptid rather than its tid, otherwise following the same
   * path as trackEvent; nothing is sent when the config has no analytics section or an empty
   * apptid.
   */
  public void trackEventByAppTid(String category, String action, String label, String value) {
    getConfigUseCase.execute(new DisposableObserver<Config>() {

      @SuppressLint("CheckResult")
      @Override
      public void onNext(Config config) {
        GoogleAnalyticsConfig parameters = config.getGoogleAnalyticsConfig();
        if (parameters != null) {
          if (parameters.apptid() != null && !parameters.apptid().isEmpty()) {

            String cid = parameters.cid();
            // The config's client id wins and the device id is the fallback, so a config with cid
            // "abc" sends "abc", while one with an empty cid sends the device id.
            if (cid == null || cid.isEmpty()) {
              cid = phoneProperty.getDeviceId();
            }

            Log.d("GOOGLE_ANALYTICS", "track_event: " + category + "/" + action + "/" + label + "/" + value);

            // The hit is dropped if neither source gave a usable client id.
            if (cid != null && !cid.isEmpty()) {
              // The screen width and height fill both size pairs the client takes. firstOrError
              // turns the client's stream into a single result that fails if the stream ends
              // without a value. The Disposable is not kept, so the request cannot be cancelled
              // from here.
              GoogleAnalyticsClient.getInstance()
                  .trackEvent( parameters.apptid(), cid, category, action, label, value,
                      metrics().widthPixels, metrics().heightPixels,
                      metrics().widthPixels, metrics().heightPixels)
                  .firstOrError()
                  .subscribeOn(Schedulers.io())
                  .observeOn(AndroidSchedulers.mainThread())
                  .subscribe((s) -> Log.d("GOOGLE_ANALYTICS", "track_event: " + category + "/" + action + "/" + label + "/" + value  + " succeed."), (e) -> Log.d("GOOGLE_ANALYTICS", "track_event: " + category + "/" + action + "/" + label + "/" + value  + " failed."));
            }
          }
        }
      }

      // Config failures are swallowed, so tracking reports no errors to the caller.
      @Override
      public void onError(Throwable e) {}

      @Override
      public void onComplete() {}
    }, new GetConfig.Params(phoneProperty.getApplicationId(), phoneProperty.getDeviceId()));
  }

  /**
   * Records a screen view under the config's tid, sending the app version along with the screen
   * size; it otherwise matches trackEvent's checks and client id fallback.
   */
  public synchronized void trackPage(String category, String action, String label) {
    getConfigUseCase.execute(new DisposableObserver<Config>() {

      @SuppressLint("CheckResult")
      @Override
      public void onNext(Config config) {
        GoogleAnalyticsConfig parameters = config.getGoogleAnalyticsConfig();
        if (parameters != null) {
          if (parameters.tid() != null && !parameters.tid().isEmpty()) {

            String cid = parameters.cid();
            if (cid == null || cid.isEmpty()) {
              cid = phoneProperty.getDeviceId();
            }

            Log.d("GOOGLE_ANALYTICS", "track_page: " + category + "/" + action + "/" + label);

            if (cid != null && !cid.isEmpty()) {
              GoogleAnalyticsClient.getInstance()
                  .trackScreen(parameters.tid(), cid, category, action, label,
                      metrics().widthPixels, metrics().heightPixels,
                      metrics().widthPixels, metrics().heightPixels, phoneProperty.getAppVersion())
                  .firstOrError()
                  .subscribeOn(Schedulers.io())
                  .observeOn(AndroidSchedulers.mainThread())
                  .subscribe((s) -> Log.d("GOOGLE_ANALYTICS", "track_page: " + category + "/" + action + "/" + label + " succeed."), (e) -> Log.d("GOOGLE_ANALYTICS", "track_page: " + category + "/" + action + "/" + label + " failed."));
            }
          }
        }
      }

      @Override
      public void onError(Throwable e) {}

      @Override
      public void onComplete() {}
    }, new GetConfig.Params(phoneProperty.getApplicationId(), phoneProperty.getDeviceId()));
  }

  /**
   * Tracks an event under the config's tid; execute is called again for every hit, with the
   * application id and device id as parameters.
   */
  public void trackEvent(String category, String action, String label, String value) {
    getConfigUseCase.execute(new DisposableObserver<Config>() {

      @SuppressLint("CheckResult")
      @Override
      public void onNext(Config config) {
        GoogleAnalyticsConfig parameters = config.getGoogleAnalyticsConfig();
        if (parameters != null) {
          if (parameters.tid() != null && !parameters.tid().isEmpty()) {

            String cid = parameters.cid();
            if (cid == null || cid.isEmpty()) {
              cid = phoneProperty.getDeviceId();
            }

            Log.d("GOOGLE_ANALYTICS", "track_event: " + category + "/" + action + "/" + label + "/" + value);

            if (cid != null && !cid.isEmpty()) {
              GoogleAnalyticsClient.getInstance()
                  .trackEvent( parameters.tid(), cid, category, action, label, value,
                      metrics().widthPixels, metrics().heightPixels,
                      metrics().widthPixels, metrics().heightPixels)
                  .firstOrError()
                  .subscribeOn(Schedulers.io())
                  .observeOn(AndroidSchedulers.mainThread())
                  .subscribe((s) -> Log.d("GOOGLE_ANALYTICS", "track_event: " + category + "/" + action + "/" + label + "/" + value  + " succeed."), (e) -> Log.d("GOOGLE_ANALYTICS", "track_event: " + category + "/" + action + "/" + label + "/" + value  + " failed."));
            }
          }
        }
      }

      @Override
      public void onError(Throwable e) {}

      @Override
      public void onComplete() {}
    }, new GetConfig.Params(phoneProperty.getApplicationId(), phoneProperty.getDeviceId()));
  }

  /**
   * Reads the system-wide Resources, so the sizes describe the default display and need no
   * Context; it is called anew for each dimension.
   */
  private DisplayMetrics metrics() {
    return Resources.getSystem().getDisplayMetrics();
  }
}
