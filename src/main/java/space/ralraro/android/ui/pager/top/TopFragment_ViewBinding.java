/*
 * Binds the top fragment's grid, refresh layout, root, web view and content container into its
 * fields. Clicks on the settings button and the category list button both go to the fragment's
 * single onToolbarClicked handler. The two button views are kept here only so unbind() can remove
 * their listeners, and unbind() may run only once.
 */
package space.ralraro.android.ui.pager.top;

import android.support.constraint.ConstraintLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.webkit.WebView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import space.ralraro.android.R;
import space.ralraro.android.ui.autospan_gridview.AutoSpanGridView;

public class TopFragment_ViewBinding implements Unbinder {
  public TopFragment target;

  public View viewSettings;

  public View viewCategoryList;

  public TopFragment_ViewBinding(final TopFragment target, View source) {
    this.target = target;

    View view;
    target.giftsGrid = Utils.findRequiredViewAsType(source, R.id.autospanGridView, "field 'giftsGrid'", AutoSpanGridView.class);
    target.swipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipe_refresh_layout, "field 'swipeRefreshLayout'", SwipeRefreshLayout.class);
    // root is bound as a plain View with no cast, so any view type with this id is accepted.
    target.root = Utils.findRequiredView(source, R.id.root, "field 'root'");
    target.webViewSubs = Utils.findRequiredViewAsType(source, R.id.webView_subs, "field 'webViewSubs'", WebView.class);
    target.topContent = Utils.findRequiredViewAsType(source, R.id.top_content, "field 'topContent'", ConstraintLayout.class);
    view = Utils.findRequiredView(source, R.id.btn_settings, "method 'onToolbarClicked'");
    viewSettings = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        // The clicked view is passed on because both buttons share this handler, so the handler
        // can tell which button was pressed.
        target.onToolbarClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_category_list, "method 'onToolbarClicked'");
    viewCategoryList = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onToolbarClicked(clicked);
      }
    });
  }

  @Override
  public void unbind() {
    TopFragment target = this.target;
    // Throws on a repeated call, since the first call set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.giftsGrid = null;
    target.swipeRefreshLayout = null;
    target.root = null;
    target.webViewSubs = null;
    target.topContent = null;

    // The anonymous listeners capture the fragment through target, so removing them keeps the
    // buttons from holding that reference.
    viewSettings.setOnClickListener(null);
    viewSettings = null;
    viewCategoryList.setOnClickListener(null);
    viewCategoryList = null;
  }
}
