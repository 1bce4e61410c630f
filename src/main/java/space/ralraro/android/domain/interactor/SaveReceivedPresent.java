/*
 * Builds the save-received-gift call for UseCase.execute, which delivers the repository's String
 * result to the caller's observer on the observe Scheduler.
 */
package space.ralraro.android.domain.interactor;

import io.reactivex.Observable;
import io.reactivex.Scheduler;

import space.ralraro.android.domain.model.Gift;
import space.ralraro.android.domain.repository.PresentRepository;

/**
 * Passes a Gift to PresentRepository.saveReceivedGift and emits the resulting String.
 */
public class SaveReceivedPresent extends UseCase<String, SaveReceivedPresent.Params> {
    public final PresentRepository presentRepository;

    public SaveReceivedPresent(Scheduler threadExecutor,
                               Scheduler postExecutionThread,
                               PresentRepository presentRepository) {
        super(threadExecutor, postExecutionThread);
        this.presentRepository = presentRepository;
    }

    @Override
    public Observable<String> buildObservable(SaveReceivedPresent.Params params) {
        // The Gift is passed on unchecked, so a null gift reaches the repository.
        return presentRepository.saveReceivedGift(
                SaveReceivedPresent.Params.getGift(params)
        );
    }

    public static final class Params {

        /**
         * gift is public and not final, so it can be replaced after construction. buildObservable
         * reads whatever the field holds when execute runs.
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
