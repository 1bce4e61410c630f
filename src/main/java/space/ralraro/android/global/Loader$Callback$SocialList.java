package space.ralraro.android.global;

import space.ralraro.android.data.api.entities.SocialListResponse;

public interface Loader$Callback$SocialList {
    void onSocialListLoaded(SocialListResponse list);

    void onError();
}
