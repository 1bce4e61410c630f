/*
 * Text view that paints a state-dependent drawable beneath its text. State 0 draws
 * progressDrawable with its width scaled by progress over maxProgress. State 1 draws
 * completeDrawable at full size, and state 2 draws loadingDrawable at full size. Drawables, limits
 * and texts come from the ProgressButton XML attributes. setProgress moves to state 1 once
 * maxProgress is reached, showLoading moves to state 2, and reset returns to state 0.
 */
package space.ralraro.android.custom_view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.core.content.ContextCompat;

import space.ralraro.android.R;

public class ProgressButton extends ProxymaNovaTextView {

    public int maxProgress = 100;
    public int progress = 0;
    public Drawable progressDrawable = null;
    public Drawable completeDrawable = null;
    public Drawable loadingDrawable = null;
    public String completeText = null;
    public String idleText = null;
    /**
     * 0 is idle/progress, 1 is complete, 2 is loading; onDraw draws nothing extra for other
     * values.
     */
    public int state = 0;

    public ProgressButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(context, attrs, 0);
    }

    public ProgressButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(context, attrs, defStyleAttr);
    }

    public final void initAttributes(Context context, AttributeSet attrs, int defStyleAttr) {
        // recycle sits in finally, so the array is returned even when reading an attribute throws.
        TypedArray a = context.getTheme().obtainStyledAttributes(attrs, R.styleable.ProgressButton, defStyleAttr, 0);
        try {
            maxProgress = a.getInt(R.styleable.ProgressButton_maxProgress, 100);
            progress = a.getInteger(R.styleable.ProgressButton_progress, 0);
            completeText = a.getString(R.styleable.ProgressButton_completeText);
            idleText = a.getString(R.styleable.ProgressButton_idleText);

            // The default of -1 fails the positive check, so a missing attribute leaves the
            // drawable null.
            int drawable = a.getResourceId(R.styleable.ProgressButton_progressDrawable, -1);
            if (drawable > 0) {
                progressDrawable = ContextCompat.getDrawable(context, drawable);
            }

            drawable = a.getResourceId(R.styleable.ProgressButton_completeDrawable, -1);
            if (drawable > 0) {
                completeDrawable = ContextCompat.getDrawable(context, drawable);
            }

            drawable = a.getResourceId(R.styleable.ProgressButton_loadingDrawable, -1);
            if (drawable > 0) {
                loadingDrawable = ContextCompat.getDrawable(context, drawable);
            }

        } finally {
            a.recycle();
        }
    }

    /**
     * Back to the idle state: no progress and the idle text.
     */
    public void reset() {
        state = 0;
        progress = 0;
        setText(idleText);
        invalidate();
    }

    public void showLoading() {
        // No invalidate here, so the loading look appears only at the next redraw.
        state = 2;
    }

    public void setProgress(int progress) {
        this.progress = progress;
        // At maxProgress or more the button switches to the complete state and text; lower values
        // never switch it back.
        if (progress >= maxProgress) {
            state = 1;
            setText(completeText);
        }
        invalidate();
    }

    public void setTextComplete(String text) {
        this.completeText = text;
    }

    @Override
    public void onDraw(Canvas canvas) {
        if (state == 0) {
            if (progressDrawable != null && maxProgress > 0 && progress > 0) {
                // Multiplying before dividing keeps integer precision. For example, width 200,
                // progress 30 and max 100 give a 60 px bar.
                progressDrawable.setBounds(0, 0, getWidth() * progress / maxProgress, getHeight());
                progressDrawable.draw(canvas);
            }
        } else if (state == 1) {
            // State 1 requires completeDrawable to have been set through its attribute; likewise
            // loadingDrawable for state 2.
            completeDrawable.setBounds(0, 0, getWidth(), getHeight());
            completeDrawable.draw(canvas);
        } else if (state == 2) {
            loadingDrawable.setBounds(0, 0, getWidth(), getHeight());
            loadingDrawable.draw(canvas);
        }
        // The superclass draws after the drawable, so the text lands on top of it.
        super.onDraw(canvas);
    }
}
