/*
 * Decides whether the ad shown for a gift carries a share message, then hands the resulting AdGift
 * to the presenter. showAdForGift subscribes to observeShareMessage. Its emitter either reads the
 * cached appConfig or fetches a Config through configUseCase and caches its application config.
 * The boolean it emits selects showAdWithShareMessage or showAdWithoutShareMessage, and any error
 * falls back to the plain ad. onResume creates the use case that the fetch needs, and onDestroy
 * disposes it.
 */
package space.ralraro.android.ad_presenter;

import android.content.Context;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import space.ralraro.android.data.repository.AppPreferences;
import space.ralraro.android.data.repository.ConfigRepository;
import space.ralraro.android.domain.interactor.GetConfig;
import space.ralraro.android.domain.model.AdGift;
import space.ralraro.android.domain.model.ApplicationConfig;
import space.ralraro.android.domain.model.Config;
import space.ralraro.android.domain.model.Gift;
import space.ralraro.android.ui.gifts.PresentListPresenter;
import space.ralraro.android.utils.PhoneProperty;

public class PresentListAdInteractorImpl implements PresentListAdInteractor {

    public PresentListPresenter presenter;
    public Context context;
    /**
     * Created in onResume and replaced on each later resume. Until then it is null, so onResume
     * has to run before the first showAdForGift that finds no cached config.
     */
    public GetConfig configUseCase;
    /**
     * Cached after the first successful fetch and reused by every later call; nothing shown here
     * clears it.
     */
    public ApplicationConfig appConfig;
    public AppPreferences preferences;
    public PhoneProperty phoneProperty;

    public PresentListAdInteractorImpl(PresentListPresenter presenter, Context context) {
        this.presenter = presenter;
        this.preferences = new AppPreferences(context);
        this.context = context;
        this.phoneProperty = new PhoneProperty(context);
    }


  private void onShareDecision(Gift gift, Boolean showShareMessage) throws Exception {
    if (showShareMessage) {
      showAdWithShareMessage(gift);
    } else {
      showAdWithoutShareMessage(gift);
    }
  }

  private void onShareError(Gift gift, Throwable ignoreError) throws Exception {
    showAdWithoutShareMessage(gift);
  }

  /**
   * Uses the cached config when present; otherwise fetches it once and caches it in appConfig. If
   * the fetch fails, the emitter reports the error, so the ad is shown without the share message.
   */
  private void emitShareMessageState(ObservableEmitter<Boolean> emitter) throws Exception {
    if (appConfig != null) {
      emitter.onNext(shouldShowShareMessage(appConfig, preferences));
      emitter.onComplete();
    } else {
      // The emitter is completed from onNext only; this observer's own onComplete adds nothing.
      configUseCase.execute(new DisposableObserver<Config>() {
        @Override
        public void onNext(Config config) {
          appConfig = config.getApplicationConfig();
          emitter.onNext(shouldShowShareMessage(appConfig, preferences));
          emitter.onComplete();
        }

        @Override
        public void onError(Throwable exception) {
          emitter.onError(exception);
        }

        @Override
        public void onComplete() {

        }

      }, new GetConfig.Params(phoneProperty.getDeviceId(), phoneProperty.getLanguage()));
    }
  }

  @Override
  public void showAdForGift(Gift gift) {
    // No schedulers are applied here, so with a cached config the decision and the presenter call
    // run synchronously on the caller's thread. Fetched results arrive on whatever thread
    // GetConfig delivers them.
    observeShareMessage()
        .subscribe(
            showShareMessage -> onShareDecision(gift, showShareMessage),
            ignoreError -> onShareError(gift, ignoreError)
        );
  }

  public void onDestroy() {
    if (configUseCase != null) {
      configUseCase.dispose();
    }
  }

  public final Observable<Boolean> observeShareMessage() {
    return Observable.create(this::emitShareMessageState);
  }

  /**
   * Example with the feature on and shareMessageEach 3: with the first-step flag set, share counts
   * 0, 1, 4 and 7 give true. Without the flag, counts 3, 6 and 9 give true, and 0 never does.
   */
  public final boolean shouldShowShareMessage(ApplicationConfig appConfig, AppPreferences preferences) {
    boolean useShareMessage = appConfig.isShareMessageUse();
    boolean firstStepShareMessage = appConfig.isShareMessageFirstStep();
    int eachStepShareMessage = appConfig.getShareMessageEach();
    int screenCount = preferences.getGiftShareTimes();

    // Requiring each to be at least 1 also keeps the modulo below from dividing by zero.
    if (!(useShareMessage && eachStepShareMessage >= 1)) {
      return false;
    }
    if (firstStepShareMessage && screenCount == 0) {
      return true;
    }
    // With the first-step flag the count is shifted by one, so hits fall on count 1 and every
    // each-th count after it. Without the flag a zero count is excluded, so the first hit is at a
    // count equal to each.
    return (firstStepShareMessage && (screenCount - 1) % eachStepShareMessage == 0) || (screenCount > 0 && !firstStepShareMessage && screenCount % eachStepShareMessage == 0);

  }

    @Override
    public void onResume() {

        if (configUseCase != null){
            // Disposing first cancels any fetch still running on the old use case before the
            // reference is replaced.
            configUseCase.dispose();
        }

        configUseCase = new GetConfig(Schedulers.io(), AndroidSchedulers.mainThread(), new ConfigRepository(context));
    }


    public final void showAdWithShareMessage(Gift gift) {
        // appConfig is non-null here, because this path is only chosen after
        // shouldShowShareMessage has read it.
        presenter.onAdSelected(new AdGift(gift, appConfig.getShareMessageNotify(), appConfig.getShareMessageText()));
    }

    public final void showAdWithoutShareMessage(Gift gift) {
        // Null notify and text mark an ad without a share message.
        presenter.onAdSelected(new AdGift(gift, null, null));
    }

    public void onPause() {
    }
}
