/*
 * Gives typed access to the fragment_search layout's views through final fields. inflate builds
 * the layout and forwards its root to bind. bind checks six ids under that root in a fixed order
 * and also stores the root itself a second time as searchContainer. If any id is absent, bind
 * throws NullPointerException with that id's resource name, so a returned binding never holds a
 * null view.
 */
package space.ralraro.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import space.ralraro.android.R;
import space.ralraro.android.custom_view.AppToolbar;
import space.ralraro.android.ui.autospan_gridview.AutoSpanGridView;

public final class FragmentSearchBinding implements ViewBinding {
  /**
   * The LinearLayout passed to bind; searchContainer refers to this same object.
   */
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final AutoSpanGridView autospanGridView;

  @NonNull
  public final LinearLayout noSearchResultPrompt;

  @NonNull
  public final FrameLayout searchContent;

  /**
   * Same object as rootView: bind fills it by casting the root instead of searching for an id.
   */
  @NonNull
  public final LinearLayout searchContainer;

  @NonNull
  public final AppToolbar searchToolbar;

  @NonNull
  public final LinearLayout typeToSearchPrompt;

  @NonNull
  public final WebView webViewSubs;

  /**
   * Performs no checks of its own; all guarantees come from bind.
   */
  public FragmentSearchBinding(@NonNull LinearLayout rootView,
      @NonNull AutoSpanGridView autospanGridView, @NonNull LinearLayout noSearchResultPrompt,
      @NonNull FrameLayout searchContent, @NonNull LinearLayout searchContainer,
      @NonNull AppToolbar searchToolbar, @NonNull LinearLayout typeToSearchPrompt,
      @NonNull WebView webViewSubs) {
    this.rootView = rootView;
    this.autospanGridView = autospanGridView;
    this.noSearchResultPrompt = noSearchResultPrompt;
    this.searchContent = searchContent;
    this.searchContainer = searchContainer;
    this.searchToolbar = searchToolbar;
    this.typeToSearchPrompt = typeToSearchPrompt;
    this.webViewSubs = webViewSubs;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSearchBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only lends layout params while inflating; attachment is done separately below,
    // and then only if attachToParent is true, which needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_search, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSearchBinding bind(@NonNull View rootView) {
    // Each required view is looked up in turn; a missing one breaks out with its id.
    int id;
    // id tracks the lookup in progress. If noSearchResultPrompt is absent, the exception names
    // id/noSearchResultPrompt, and search_content and the ids after it go unchecked.
    missingId: {
      id = R.id.autospanGridView;
      AutoSpanGridView autospanGridView = rootView.findViewById(id);
      if (autospanGridView == null) {
        break missingId;
      }

      id = R.id.noSearchResultPrompt;
      LinearLayout noSearchResultPrompt = rootView.findViewById(id);
      if (noSearchResultPrompt == null) {
        break missingId;
      }

      id = R.id.search_content;
      FrameLayout searchContent = rootView.findViewById(id);
      if (searchContent == null) {
        break missingId;
      }

      // The root itself is the container, so no id is set or checked here. A root that is not a
      // LinearLayout fails at this line with ClassCastException, before the remaining lookups run.
      LinearLayout searchContainer = (LinearLayout) rootView;

      id = R.id.search_toolbar;
      AppToolbar searchToolbar = rootView.findViewById(id);
      if (searchToolbar == null) {
        break missingId;
      }

      id = R.id.typeToSearchPrompt;
      LinearLayout typeToSearchPrompt = rootView.findViewById(id);
      if (typeToSearchPrompt == null) {
        break missingId;
      }

      id = R.id.webView_subs;
      WebView webViewSubs = rootView.findViewById(id);
      if (webViewSubs == null) {
        break missingId;
      }

      return new FragmentSearchBinding((LinearLayout) rootView, autospanGridView,
          noSearchResultPrompt, searchContent, searchContainer, searchToolbar, typeToSearchPrompt,
          webViewSubs);
    }
    // getResourceName renders the id as package:type/entry, which gives the message a readable
    // name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
