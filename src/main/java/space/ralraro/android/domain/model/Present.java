package space.ralraro.android.domain.model;

import java.io.Serializable;

/**
 * The payload is transient, so after deserialization getObject returns null while both flags
 * survive.
 */
public class Present<T> implements Serializable {

    private transient T object;
    private boolean isGift;
    /**
     * Not set by the constructor; starts false until setNativeMarked is called.
     */
    private boolean isNativeMarked;

    public Present(T object, boolean isGift) {
        this.object = object;
        this.isGift = isGift;
    }

    public T getObject() {
        return object;
    }

    public boolean isGift() {
        return isGift;
    }

    public boolean isNativeMarked() {
        return isNativeMarked;
    }

    public void setNativeMarked(boolean isNativeMarked) {
        this.isNativeMarked = isNativeMarked;
    }
}
