/*
 * Gives typed access to the fragment_top layout's views through final fields set once in the
 * constructor. inflate builds the layout and passes the root to bind. bind checks each required id
 * under the root in a fixed order, also keeping the root itself as linearLayout, and then
 * constructs the binding. A missing id makes bind throw NullPointerException naming it, so a
 * returned binding never holds a null view.
 */
package space.ralraro.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;

import space.ralraro.android.R;
import space.ralraro.android.ui.autospan_gridview.AutoSpanGridView;

public final class FragmentTopBinding implements ViewBinding {
  /**
   * The LinearLayout passed to bind; getRoot returns it, and linearLayout refers to the same
   * object.
   */
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final AutoSpanGridView autospanGridView;

  @NonNull
  public final ImageButton btnCategoryList;

  @NonNull
  public final ImageButton btnSettings;

  /**
   * Same object as rootView: bind fills it by casting the root, not by searching for an id.
   */
  @NonNull
  public final LinearLayout linearLayout;

  @NonNull
  public final SwipeRefreshLayout swipeRefreshLayout;

  @NonNull
  public final ConstraintLayout topContent;

  @NonNull
  public final WebView webViewSubs;

  /**
   * Checks nothing itself. The arguments must follow bind's call order: btnCategoryList and
   * btnSettings are both ImageButton, so a swap would compile and leave each field bound to the
   * other button.
   */
  public FragmentTopBinding(@NonNull LinearLayout rootView,
      @NonNull AutoSpanGridView autospanGridView, @NonNull ImageButton btnCategoryList,
      @NonNull ImageButton btnSettings, @NonNull LinearLayout linearLayout,
      @NonNull SwipeRefreshLayout swipeRefreshLayout, @NonNull TextView toolbarTitle,
      @NonNull Toolbar toolbarTop, @NonNull ConstraintLayout topContent,
      @NonNull WebView webViewSubs) {
    this.rootView = rootView;
    this.autospanGridView = autospanGridView;
    this.btnCategoryList = btnCategoryList;
    this.btnSettings = btnSettings;
    this.linearLayout = linearLayout;
    this.swipeRefreshLayout = swipeRefreshLayout;
    this.topContent = topContent;
    this.webViewSubs = webViewSubs;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentTopBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot false lets it supply layout params for the root while
    // attachment is left to the next step, so bind sees the same unattached root either way.
    View root = inflater.inflate(R.layout.fragment_top, parent, false);
    // A true attachToParent needs a non-null parent, since addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentTopBinding bind(@NonNull View rootView) {
    // Each required view is looked up in turn; a missing one breaks out with its id.
    int id;
    // Every lookup sets id first, so after a break id names the view that was not found. For
    // example, a missing btn_settings gives a message ending in id/btn_settings, and
    // swipe_refresh_layout and the later ids are never checked.
    missingId: {
      id = R.id.autospanGridView;
      AutoSpanGridView autospanGridView = rootView.findViewById(id);
      if (autospanGridView == null) {
        break missingId;
      }

      id = R.id.btn_category_list;
      ImageButton btnCategoryList = rootView.findViewById(id);
      if (btnCategoryList == null) {
        break missingId;
      }

      id = R.id.btn_settings;
      ImageButton btnSettings = rootView.findViewById(id);
      if (btnSettings == null) {
        break missingId;
      }

      // No id is set here because the root is used directly. A root that is not a LinearLayout
      // throws ClassCastException at this line, before swipe_refresh_layout is looked up.
      LinearLayout linearLayout = (LinearLayout) rootView;

      id = R.id.swipe_refresh_layout;
      SwipeRefreshLayout swipeRefreshLayout = rootView.findViewById(id);
      if (swipeRefreshLayout == null) {
        break missingId;
      }

      id = R.id.toolbar_title;
      TextView toolbarTitle = rootView.findViewById(id);
      if (toolbarTitle == null) {
        break missingId;
      }

      id = R.id.toolbar_top;
      Toolbar toolbarTop = rootView.findViewById(id);
      if (toolbarTop == null) {
        break missingId;
      }

      id = R.id.top_content;
      ConstraintLayout topContent = rootView.findViewById(id);
      if (topContent == null) {
        break missingId;
      }

      id = R.id.webView_subs;
      WebView webViewSubs = rootView.findViewById(id);
      if (webViewSubs == null) {
        break missingId;
      }

      // Reached only when all eight lookups succeed, so every argument is non-null.
      return new FragmentTopBinding((LinearLayout) rootView, autospanGridView, btnCategoryList,
          btnSettings, linearLayout, swipeRefreshLayout, toolbarTitle, toolbarTop, topContent,
          webViewSubs);
    }
    // getResourceName renders the failed id as package:type/entry, which gives the exception
    // message a readable name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
