/*
 * Text view that, in both constructors, asks FontUtil for the typeface keyed PROXYMA_NOVA_REGULAR
 * and applies it. When FontUtil returns null, the default font stays in place.
 */
package space.ralraro.android.custom_view;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

import space.ralraro.android.utils.FontUtil;

public class ProxymaNovaTextView extends AppCompatTextView {
    public ProxymaNovaTextView(final Context context, @Nullable final AttributeSet attrs) {
        super(context, attrs);
        applyProxymaNovaFont(context);
    }

    public ProxymaNovaTextView(final Context context, @Nullable final AttributeSet attrs,
            final int defStyle) {
        super(context, attrs, defStyle);
        applyProxymaNovaFont(context);
    }

    /**
     * Declared final, so a subclass cannot override this call made while its own fields are not
     * yet initialized.
     */
    public final void applyProxymaNovaFont(final Context context) {
        Typeface tf = FontUtil.getTypeface(context, "PROXYMA_NOVA_REGULAR");
        if(tf != null) {
            setTypeface(tf);
        }
    }
}
