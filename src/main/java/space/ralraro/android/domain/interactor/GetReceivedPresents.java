/*
 * A UseCase whose observable comes straight from the repository. execute in UseCase adds the
 * subscribe and observe Schedulers and keeps the observer in its CompositeDisposable until
 * dispose.
 */
package space.ralraro.android.domain.interactor;

import io.reactivex.Observable;
import io.reactivex.Scheduler;

import java.util.List;

import space.ralraro.android.domain.model.Gift;
import space.ralraro.android.domain.repository.PresentRepository;

/**
 * Emits the received gifts from PresentRepository.getReceivedGifts, capped by the limit given.
 */
public class GetReceivedPresents extends UseCase<List<Gift>, GetReceivedPresents.Params> {
    public final PresentRepository presentRepository;

    public GetReceivedPresents(Scheduler threadExecutor,
                               Scheduler postExecutionThread,
                               PresentRepository presentRepository) {
        super(threadExecutor, postExecutionThread);
        this.presentRepository = presentRepository;
    }

    @Override
    public Observable<List<Gift>> buildObservable(GetReceivedPresents.Params params) {
        // limit is not range-checked, so zero or negative values reach the repository as they are.
        return presentRepository.getReceivedGifts(
                GetReceivedPresents.Params.getLimit(params)
        );
    }

    public static final class Params {

        public final int limit;

        public Params(int limit) {
            this.limit = limit;
        }

        /**
         * The getter is static, so it takes the Params as an argument. A null Params throws
         * NullPointerException here.
         */
        public static int getLimit(Params params) {
            return params.limit;
        }
    }
}
