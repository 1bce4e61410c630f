/*
 * Loads a file by URL through FileRepository and emits it as a DownloadFile. execute in UseCase
 * applies the two Schedulers given here to the observable this class builds.
 */
package space.ralraro.android.domain.interactor;

import io.reactivex.Observable;
import io.reactivex.Scheduler;

import space.ralraro.android.data.repository.FileRepository;
import space.ralraro.android.domain.download.DownloadFile;

public class GetFile extends UseCase<DownloadFile, GetFile.Params> {
    public final FileRepository fileRepository;

    public GetFile(Scheduler threadExecutor,
                         Scheduler postExecutionThread,
                         FileRepository fileRepository) {
        super(threadExecutor, postExecutionThread);
        this.fileRepository = fileRepository;
    }

    @Override
    public Observable<DownloadFile> buildObservable(GetFile.Params params) {
        // The URL is passed on unchecked, so null or malformed values reach the repository as
        // given.
        return fileRepository.loadFile(
                GetFile.Params.getUrl(params)
        );
    }

    public static final class Params {

        public final String url;

        public Params(String url) {
            this.url = url;
        }

        public static String getUrl(GetFile.Params params) {
            return params.url;
        }
    }
}
