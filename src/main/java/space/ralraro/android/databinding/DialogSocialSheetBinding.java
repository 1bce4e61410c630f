/*
 * Gives typed access to the dialog_social_sheet layout. bind requires both a button and a
 * RecyclerView, but the binding keeps only the root and the button as fields. A missing view ends
 * the lookup with a NullPointerException naming its id. Only the three-argument inflate is
 * offered.
 */
package space.ralraro.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import space.ralraro.android.R;

/**
 * A view binding class for the layout dialog_social_sheet that
 * allows more direct access to the Views in the layout in a
 * type-safe way.
 */
public final class DialogSocialSheetBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final Button btnOther;

  /**
   * The RecyclerView is accepted but not assigned to a field.
   */
  public DialogSocialSheetBinding(@NonNull ConstraintLayout rootView, @NonNull Button btnOther,
      @NonNull RecyclerView recyclerView) {
    this.rootView = rootView;
    this.btnOther = btnOther;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogSocialSheetBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation never attaches; addView does so only when attachToParent is true, which then needs
    // a non-null parent.
    View root = inflater.inflate(R.layout.dialog_social_sheet, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogSocialSheetBinding bind(@NonNull View rootView) {
    // id keeps the last id tried, so the error below names the missing view.
    int id;
    missingId: {
      id = R.id.btn_other;
      Button btnOther = rootView.findViewById(id);
      if (btnOther == null) {
        break missingId;
      }

      // The RecyclerView must exist for bind to succeed, even though the binding keeps no field
      // for it.
      id = R.id.recyclerView;
      RecyclerView recyclerView = rootView.findViewById(id);
      if (recyclerView == null) {
        break missingId;
      }

      // The root must be a ConstraintLayout; another root type makes this cast throw.
      return new DialogSocialSheetBinding((ConstraintLayout) rootView, btnOther, recyclerView);
    }
    // Example: with btn_other present but recyclerView absent, the message names id/recyclerView.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
