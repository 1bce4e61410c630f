package space.ralraro.android.domain.interactor;

import io.reactivex.Observable;
import io.reactivex.Scheduler;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.observers.DisposableObserver;

/**
 * Abstract class for a Use Case (Interactor in terms of Clean Architecture).
 * <p/>
 * Each UseCase implementation delivers its result to a {@link DisposableObserver}.
 */
public abstract class UseCase<T, Params> {

    /**
     * Both schedulers are fixed at construction and apply to every execute call.
     */
    public final Scheduler subscribeScheduler;
    public final Scheduler observeScheduler;
    /**
     * Holds the observers of all executions so that dispose() can cancel them together. Once
     * disposed, a CompositeDisposable stays disposed, so later executions on this instance are not
     * kept running.
     */
    public final CompositeDisposable disposables;

    /**
     * Constructor for UseCase
     *
     * @param subscribeScheduler {@link Scheduler} applied first to the built observable
     * @param observeScheduler   {@link Scheduler} applied second to the built observable
     */
    public UseCase(Scheduler subscribeScheduler, Scheduler observeScheduler) {
        this.subscribeScheduler = subscribeScheduler;
        this.observeScheduler = observeScheduler;

        this.disposables = new CompositeDisposable();
    }

    /**
     * Disposes the current {@link CompositeDisposable} unless it is already disposed.
     */
    public void dispose() {
        if (!disposables.isDisposed()) {
            disposables.dispose();
        }
    }

    /**
     * Builds an {@link Observable} which will be used when executing the current {@link UseCase}.
     * @param params - input params
     * @return Observable
     */
    public abstract Observable<T> buildObservable(Params params);

    /**
     * Executes the current use case.
     *
     * @param disposableObserver the disposable observer
     * @param params             the input params
     */
    public void execute(DisposableObserver<T> disposableObserver, Params params) {
        Observable<T> observable = this.buildObservable(params)
                .subscribeOn(subscribeScheduler)
                .observeOn(observeScheduler);

        // Subscribing before the observer is added means it is tracked only after subscription has
        // started.
        if (observable != null) {
            observable.subscribeWith(disposableObserver);
            disposables.add(disposableObserver);
        }
    }
}
