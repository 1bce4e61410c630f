/*
 * Edit text that, in both constructors, asks FontUtil for the typeface keyed PROXYMA_NOVA_REGULAR
 * and applies it. When none is returned, the inherited font stays.
 */
package space.ralraro.android.custom_view;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

import space.ralraro.android.utils.FontUtil;

public class ProxymaNovaEditText extends AppCompatEditText {

    public ProxymaNovaEditText(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        applyProxymaNovaFont(context);
    }

    public ProxymaNovaEditText(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
        applyProxymaNovaFont(context);
    }

    /**
     * Declared final, so subclasses cannot change what the constructors call before construction
     * finishes.
     */
    public final void applyProxymaNovaFont(final Context context) {
        Typeface tf = FontUtil.getTypeface(context, "PROXYMA_NOVA_REGULAR");
        if(tf != null) {
            setTypeface(tf);
        }
    }
}
