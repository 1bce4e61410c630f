/*
 * Gives typed access to the dialog_ads_lock layout, a ConstraintLayout holding one notice
 * TextView. Only the three-argument inflate is offered, so callers always state a parent and
 * whether to attach. bind throws a NullPointerException naming the id when the TextView is not
 * found.
 */
package space.ralraro.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import space.ralraro.android.R;

/**
 * A view binding class for the layout dialog_ads_lock that
 * allows more direct access to the Views in the layout in a
 * type-safe way.
 */
public final class DialogAdsLockBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final TextView adNotifyTextView;

  public DialogAdsLockBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView adNotifyTextView) {
    this.rootView = rootView;
    this.adNotifyTextView = adNotifyTextView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogAdsLockBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The view is inflated unattached; it is attached by addView only when requested, which then
    // requires a non-null parent.
    View root = inflater.inflate(R.layout.dialog_ads_lock, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogAdsLockBinding bind(@NonNull View rootView) {
    // id records the lookup in progress so the error below can name it.
    int id;
    missingId: {
      id = R.id.adNotifyTextView;
      TextView adNotifyTextView = rootView.findViewById(id);
      if (adNotifyTextView == null) {
        break missingId;
      }

      // The root is cast to ConstraintLayout; a layout with another root type fails here.
      return new DialogAdsLockBinding((ConstraintLayout) rootView, adNotifyTextView);
    }
    // The only way here is a missing adNotifyTextView, so the message always names that id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
