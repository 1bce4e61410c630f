/*
 * Binds the item_gift_list layout, a FrameLayout root holding a progress bar, a preview image and
 * a type indicator image, to typed fields. inflate inflates the layout, adds it to the parent only
 * when asked, then calls bind. bind looks up the three children by ID and throws a
 * NullPointerException naming the first one missing.
 */
package space.ralraro.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import space.ralraro.android.R;

public final class ItemGiftListBinding implements ViewBinding {
  @NonNull
  public final FrameLayout rootView;

  @NonNull
  public final ProgressBar giftLoadProgressBar;

  @NonNull
  public final ImageView giftPreviewImageView;

  @NonNull
  public final ImageView giftTypeIndicatorImageView;

  public ItemGiftListBinding(@NonNull FrameLayout rootView,
      @NonNull ProgressBar giftLoadProgressBar, @NonNull ImageView giftPreviewImageView,
      @NonNull ImageView giftTypeIndicatorImageView) {
    this.rootView = rootView;
    this.giftLoadProgressBar = giftLoadProgressBar;
    this.giftPreviewImageView = giftPreviewImageView;
    this.giftTypeIndicatorImageView = giftTypeIndicatorImageView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemGiftListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is given to the inflater only for layout params. attachToParent true needs a non-null
    // parent, because addView is called on it.
    View root = inflater.inflate(R.layout.item_gift_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemGiftListBinding bind(@NonNull View rootView) {
    // Holds the ID of the current lookup, so the error below can name the view that was missing.
    int id;
    missingId: {
      id = R.id.giftLoadProgressBar;
      ProgressBar giftLoadProgressBar = rootView.findViewById(id);
      if (giftLoadProgressBar == null) {
        break missingId;
      }

      id = R.id.giftPreviewImageView;
      ImageView giftPreviewImageView = rootView.findViewById(id);
      if (giftPreviewImageView == null) {
        break missingId;
      }

      id = R.id.giftTypeIndicatorImageView;
      ImageView giftTypeIndicatorImageView = rootView.findViewById(id);
      if (giftTypeIndicatorImageView == null) {
        break missingId;
      }

      // The root is cast to FrameLayout, so binding a view of any other type throws
      // ClassCastException.
      return new ItemGiftListBinding((FrameLayout) rootView, giftLoadProgressBar,
          giftPreviewImageView, giftTypeIndicatorImageView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
