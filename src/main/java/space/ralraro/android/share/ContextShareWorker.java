/*
 * Holds the Android context that the share workers use to launch share intents.
 */
package space.ralraro.android.share;

import android.content.Context;

public class ContextShareWorker {
    public Context context;

    public ContextShareWorker(Context context){
        this.context = context;
    }
}
