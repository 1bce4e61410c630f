/*
 * Gives typed access to the views of the fragment_category layout through final fields that are
 * set once in the constructor. inflate builds the layout and hands its root to bind, or a caller
 * can run bind on a root it already has. bind looks up each required id under that root and throws
 * NullPointerException naming the first absent one, so a binding it returns never holds a null
 * view.
 */
package space.ralraro.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;

import space.ralraro.android.R;
import space.ralraro.android.ui.autospan_gridview.AutoSpanGridView;

public final class FragmentCategoryBinding implements ViewBinding {
  /**
   * The root view as passed to bind, cast to FrameLayout; getRoot returns it.
   */
  @NonNull
  public final FrameLayout rootView;

  @NonNull
  public final AutoSpanGridView autospanGridView;

  @NonNull
  public final ImageButton btnBackCategories;

  @NonNull
  public final LinearLayout categoryRoot;

  @NonNull
  public final TextView toolbarTitle;

  @NonNull
  public final WebView webViewSubs;

  /**
   * Only assigns; the non-null guarantee comes from bind's checks, so anyone calling this directly
   * must supply real views.
   */
  public FragmentCategoryBinding(@NonNull FrameLayout rootView,
      @NonNull AutoSpanGridView autospanGridView, @NonNull ImageButton btnBackCategories,
      @NonNull LinearLayout categoryRoot, @NonNull Toolbar toolbarCategory,
      @NonNull TextView toolbarTitle, @NonNull WebView webViewSubs) {
    this.rootView = rootView;
    this.autospanGridView = autospanGridView;
    this.btnBackCategories = btnBackCategories;
    this.categoryRoot = categoryRoot;
    this.toolbarTitle = toolbarTitle;
    this.webViewSubs = webViewSubs;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentCategoryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot false lets the parent supply layout params for the root
    // while leaving attachment to the next step, so bind sees the same unattached root either way.
    View root = inflater.inflate(R.layout.fragment_category, parent, false);
    // A true attachToParent needs a non-null parent, since addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentCategoryBinding bind(@NonNull View rootView) {
    // Each required view is looked up in turn; a missing one breaks out with its id.
    int id;
    // Every lookup sets id before searching, so after any break id names the view that was not
    // found. For example, if btn_back_categories is absent the block stops there, the message ends
    // in id/btn_back_categories, and category_root and the later ids are never checked.
    missingId: {
      id = R.id.autospanGridView;
      AutoSpanGridView autospanGridView = rootView.findViewById(id);
      if (autospanGridView == null) {
        break missingId;
      }

      id = R.id.btn_back_categories;
      ImageButton btnBackCategories = rootView.findViewById(id);
      if (btnBackCategories == null) {
        break missingId;
      }

      id = R.id.category_root;
      LinearLayout categoryRoot = rootView.findViewById(id);
      if (categoryRoot == null) {
        break missingId;
      }

      id = R.id.toolbar_category;
      Toolbar toolbarCategory = rootView.findViewById(id);
      if (toolbarCategory == null) {
        break missingId;
      }

      id = R.id.toolbar_title;
      TextView toolbarTitle = rootView.findViewById(id);
      if (toolbarTitle == null) {
        break missingId;
      }

      id = R.id.webView_subs;
      WebView webViewSubs = rootView.findViewById(id);
      if (webViewSubs == null) {
        break missingId;
      }

      // The cast runs only after every lookup succeeds, so a root that is not a FrameLayout throws
      // ClassCastException here rather than the missing-view error.
      return new FragmentCategoryBinding((FrameLayout) rootView, autospanGridView,
          btnBackCategories, categoryRoot, toolbarCategory, toolbarTitle, webViewSubs);
    }
    // getResourceName renders the numeric id in package:type/entry form, so the message shows a
    // readable name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
