package space.ralraro.android.global;

import space.ralraro.android.domain.model.Config;

public interface Loader$Callback$Config {
    void onConfigLoaded(Config config);

    void onError();
}
