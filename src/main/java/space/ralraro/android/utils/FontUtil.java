/*
 * Loads typefaces from app assets by a known font name and keeps each one after its first load.
 */
package space.ralraro.android.utils;

import android.content.Context;
import android.graphics.Typeface;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.HashMap;
import java.util.Map;

public class FontUtil {
    public static final Map<String, String> fontAssetPaths = new HashMap<String, String>() {{
        put("PROXYMA_NOVA_REGULAR", "fonts/proxyma_nova_regular.ttf");
    }};

    public static final Map<String, Typeface> loadedTypefaces = new HashMap<>();

    @Nullable
    public static Typeface getTypeface(@NonNull Context context, @NonNull String fontName) {
        // A name without an asset path returns null without trying to load anything.
        if (!fontAssetPaths.containsKey(fontName)) return null;

        if (!loadedTypefaces.containsKey(fontName)) {
            // The context is read only on this first load per name; later calls return the stored
            // typeface.
            loadedTypefaces.put(fontName, Typeface.createFromAsset(context.getAssets(), fontAssetPaths.get(fontName)));
        }

        return loadedTypefaces.get(fontName);
    }
}
