/*
 * Wraps the repository's save-recent-gift call as a UseCase. UseCase.execute runs it on the
 * subscribe Scheduler and reports the resulting String on the observe Scheduler.
 */
package space.ralraro.android.domain.interactor;

import io.reactivex.Observable;
import io.reactivex.Scheduler;

import space.ralraro.android.domain.model.Gift;
import space.ralraro.android.domain.repository.PresentRepository;

/**
 * Passes a Gift to PresentRepository.saveRecentGift and emits the resulting String.
 */
public class SaveRecentPresent extends UseCase<String, SaveRecentPresent.Params> {
    public final PresentRepository presentRepository;

    public SaveRecentPresent(Scheduler threadExecutor,
                             Scheduler postExecutionThread,
                             PresentRepository presentRepository) {
        super(threadExecutor, postExecutionThread);
        this.presentRepository = presentRepository;
    }

    @Override
    public Observable<String> buildObservable(SaveRecentPresent.Params params) {
        // The gift is read from Params when the observable is built and is passed on without a
        // null check.
        return presentRepository.saveRecentGift(
                SaveRecentPresent.Params.getGift(params)
        );
    }

    public static final class Params {

        /**
         * The field is not final, so changing it before execute changes what gets saved.
         */
        public Gift gift;

        public Params(Gift gift) {
            this.gift = gift;
        }

        public static Gift getGift(Params params) {
            return params.gift;
        }
    }
}
