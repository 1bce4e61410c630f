/*
 * Gives typed access to the fragment_categories layout, whose root is a FrameLayout. inflate
 * builds the layout and passes the root to bind. bind looks up the toolbar buttons, progress bar,
 * category list, swipe-refresh container and toolbar views, and stops at the first missing id with
 * a NullPointerException. The content frame is not looked up at all: it is the root view itself,
 * so rootView and contentFrame always refer to the same object.
 */
package space.ralraro.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;

import space.ralraro.android.R;

/**
 * A view binding class for the layout fragment_categories that
 * allows more direct access to the Views in the layout in a
 * type-safe way.
 */
public final class FragmentCategoriesBinding implements ViewBinding {
  @NonNull
  public final FrameLayout rootView;

  @NonNull
  public final ImageButton btnBackTop;

  @NonNull
  public final ImageButton btnSearch;

  @NonNull
  public final ProgressBar categoriesProgressBar;

  @NonNull
  public final FrameLayout contentFrame;

  @NonNull
  public final RecyclerView categoryRecyclerView;

  @NonNull
  public final SwipeRefreshLayout swipeRefreshLayout;

  /**
   * Toolbar and title views are accepted but not assigned to fields; the other views, including
   * contentFrame, are stored.
   */
  public FragmentCategoriesBinding(@NonNull FrameLayout rootView,
      @NonNull ImageButton btnBackTop, @NonNull ImageButton btnSearch,
      @NonNull ProgressBar categoriesProgressBar, @NonNull FrameLayout contentFrame,
      @NonNull RecyclerView categoryRecyclerView, @NonNull SwipeRefreshLayout swipeRefreshLayout,
      @NonNull Toolbar toolbarCategories, @NonNull TextView toolbarTitle) {
    // rootView and contentFrame receive the same FrameLayout when built through bind.
    this.rootView = rootView;
    this.btnBackTop = btnBackTop;
    this.btnSearch = btnSearch;
    this.categoriesProgressBar = categoriesProgressBar;
    this.contentFrame = contentFrame;
    this.categoryRecyclerView = categoryRecyclerView;
    this.swipeRefreshLayout = swipeRefreshLayout;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentCategoriesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation never attaches; addView attaches afterwards only when requested, which requires a
    // non-null parent.
    View root = inflater.inflate(R.layout.fragment_categories, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentCategoriesBinding bind(@NonNull View rootView) {
    // id keeps the id currently being looked up, so the error below names the first missing view.
    int id;
    missingId: {
      id = R.id.btn_back_top;
      ImageButton btnBackTop = rootView.findViewById(id);
      if (btnBackTop == null) {
        break missingId;
      }

      id = R.id.btn_search;
      ImageButton btnSearch = rootView.findViewById(id);
      if (btnSearch == null) {
        break missingId;
      }

      id = R.id.categories_progress_bar;
      ProgressBar categoriesProgressBar = rootView.findViewById(id);
      if (categoriesProgressBar == null) {
        break missingId;
      }

      // The content frame is the root itself, not found by id, so it has no null check and no
      // effect on id; the cast requires the layout's root to be a FrameLayout.
      FrameLayout contentFrame = (FrameLayout) rootView;

      // The list id is camel case while its neighbours use underscores, and each must match the
      // layout exactly.
      id = R.id.categoryRecyclerView;
      RecyclerView categoryRecyclerView = rootView.findViewById(id);
      if (categoryRecyclerView == null) {
        break missingId;
      }

      id = R.id.swipe_refresh_layout;
      SwipeRefreshLayout swipeRefreshLayout = rootView.findViewById(id);
      if (swipeRefreshLayout == null) {
        break missingId;
      }

      // The toolbar and its title must exist for bind to succeed, even though no field keeps them.
      id = R.id.toolbar_categories;
      Toolbar toolbarCategories = rootView.findViewById(id);
      if (toolbarCategories == null) {
        break missingId;
      }

      id = R.id.toolbar_title;
      TextView toolbarTitle = rootView.findViewById(id);
      if (toolbarTitle == null) {
        break missingId;
      }

      // The root is cast a second time here; both casts fail alike if the root is not a
      // FrameLayout.
      return new FragmentCategoriesBinding((FrameLayout) rootView, btnBackTop, btnSearch,
          categoriesProgressBar, contentFrame, categoryRecyclerView, swipeRefreshLayout,
          toolbarCategories, toolbarTitle);
    }
    // Example: if swipe_refresh_layout is missing, the lookups before it succeed, and the message
    // names id/swipe_refresh_layout rather than the toolbar ids that were never tried.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
