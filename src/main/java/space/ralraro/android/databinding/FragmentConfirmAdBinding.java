/*
 * Gives typed access to the fragment_confirm_ad layout's views. inflate builds the layout and
 * passes its root to bind, and bind looks up each required id under that root before constructing
 * the binding. An absent view ends bind with a NullPointerException naming it, so every field of a
 * returned binding is non-null.
 */
package space.ralraro.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import space.ralraro.android.R;

public final class FragmentConfirmAdBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final ProgressBar pbConfirm;

  /**
   * A child LinearLayout whose id is root, a different object from rootView, which is the
   * ConstraintLayout that bind received.
   */
  @NonNull
  public final LinearLayout root;

  /**
   * Typed as plain View, so the view with id view may be any widget class.
   */
  @NonNull
  public final View view;

  @NonNull
  public final WebView webViewConfirm;

  public FragmentConfirmAdBinding(@NonNull ConstraintLayout rootView, @NonNull ProgressBar pbConfirm,
      @NonNull LinearLayout root, @NonNull View view, @NonNull WebView webViewConfirm) {
    this.rootView = rootView;
    this.pbConfirm = pbConfirm;
    this.root = root;
    this.view = view;
    this.webViewConfirm = webViewConfirm;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentConfirmAdBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, if given, only supplies layout params here; attaching happens below, so bind
    // sees the same unattached root either way.
    View root = inflater.inflate(R.layout.fragment_confirm_ad, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentConfirmAdBinding bind(@NonNull View rootView) {
    // Each required view is looked up in turn; a missing one breaks out with its id.
    int id;
    // Lookups run in the order pb_confirm, root, view, webView_confirm, and id always holds the
    // one last tried. A missing root is therefore reported as id/root, and webView_confirm is
    // never checked.
    missingId: {
      id = R.id.pb_confirm;
      ProgressBar pbConfirm = rootView.findViewById(id);
      if (pbConfirm == null) {
        break missingId;
      }

      id = R.id.root;
      LinearLayout root = rootView.findViewById(id);
      if (root == null) {
        break missingId;
      }

      id = R.id.view;
      View view = rootView.findViewById(id);
      if (view == null) {
        break missingId;
      }

      id = R.id.webView_confirm;
      WebView webViewConfirm = rootView.findViewById(id);
      if (webViewConfirm == null) {
        break missingId;
      }

      return new FragmentConfirmAdBinding((ConstraintLayout) rootView, pbConfirm, root, view,
          webViewConfirm);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
