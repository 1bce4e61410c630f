/*
 * Shows the category list page of the pager and forwards user actions to a presenter, which drives
 * the page back through the CategoriesView callbacks. onCreateView inflates the binding and wires
 * the top and search buttons. onActivityCreated runs after it and caches the activity, sets up
 * pull-to-refresh and the list, and creates the presenter, so the binding and presenter both exist
 * before onStart and onStop pass the lifecycle on to the presenter. Presenter callbacks are posted
 * to the UI thread and mostly delegate to small private helpers, while navigation goes through
 * PagerActivity's page switching.
 */
package space.ralraro.android.ui.pager.categories;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.snackbar.Snackbar;

import java.util.List;

import space.ralraro.android.R;
import space.ralraro.android.databinding.FragmentCategoriesBinding;
import space.ralraro.android.domain.model.Category;
import space.ralraro.android.ui.pager.FragmentLifecycle;
import space.ralraro.android.ui.pager.PagerActivity;
import space.ralraro.android.ui.pager.category.CategoryFragment;
import space.ralraro.android.ui.update_app.UpdateAppActivity;

public class CategoriesFragment extends Fragment implements CategoriesView, FragmentLifecycle {

    /**
     * Holds only the most recently shown no-internet snackbar; hideNetworkError dismisses that one
     * and does nothing while the field is still null.
     */
    public Snackbar snackbar;
    public FragmentCategoriesBinding binding;
    public CategoriesPresenter presenter;
    public CategoriesRecyclerAdapter adapter;
    /**
     * Null until onActivityCreated, so the callbacks that check it for null do nothing before
     * then.
     */
    public Activity activity;

    @Override
    public void showTopPage() {
        // Page 1 of the pager serves as the top page here; the cast assumes the host activity is a
        // PagerActivity.
        if (activity != null) {
            ((PagerActivity) activity).setCurrentPage(1, true);
        }
    }

    @Override
    public void showSearchPage() {
        if (activity != null) {
            ((PagerActivity) activity).setCurrentPage(3, true);
        }
    }

    @Override
    public void hideNetworkError() {
        if (snackbar != null) {
            snackbar.dismiss();
        }
    }

    @Override
    public void onBecomeVisible() {
    }

    @Override
    public void showNetworkError() {
        // Builds and shows the indefinite "no internet" snackbar with a retry action; the presenter
        // calls it when the device is offline or the server cannot be reached.
        activity.runOnUiThread(this::showNoInternetSnackbar);
    }

    @Override
    public void showUpdateApp() {
        activity.runOnUiThread(this::openUpdateApp);
    }

    @Override
    public void hideRefreshing() {
        activity.runOnUiThread(this::stopRefreshing);
    }

    @Override
    public void showCategory(Category category) {
        // Page 3 is the same index that showSearchPage opens; the fragment in that slot is
        // replaced first, so the switch lands on the chosen category's page.
        if (activity != null) {
            ((PagerActivity) activity).replaceFragment(CategoryFragment.newInstance(category), 3);
            ((PagerActivity) activity).setCurrentPage(3, true);
        }
    }

    @Override
    public void clearCategories() {
        if (activity != null) {
            // Posted to the UI thread; once the adapter holds the presenter's list, this also
            // empties that shared list.
            activity.runOnUiThread(this::clearAdapter);
        }
    }

    public CategoriesFragment() {
        // Required empty public constructor
    }

    /**
     * Creates a new instance of this fragment.
     *
     * @return A new instance of fragment CategoriesFragment.
     */
    public static CategoriesFragment newInstance() {
        return new CategoriesFragment();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        activity = getActivity();
        // Each pull calls loadCategories, which hands the reload to the presenter.
        binding.swipeRefreshLayout.setColorSchemeColors(
                getResources().getColor(R.color.actionBarBackgroundEnd));
        binding.swipeRefreshLayout.setOnRefreshListener(this::loadCategories);
        binding.categoryRecyclerView.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(),
                LinearLayoutManager.VERTICAL, false);
        binding.categoryRecyclerView.setLayoutManager(layoutManager);

        // Добавление отступов
        binding.categoryRecyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view,
                                       @NonNull RecyclerView parent,
                                       @NonNull RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                // Only adapter position 0 gets the extra top space, so the gap appears above the
                // list and not between items; a view without a position yields NO_POSITION and
                // gets no offset.
                int index = parent.getChildAdapterPosition(view);
                if (index == 0) {
                    outRect.top = (int) getResources().getDimension(
                            R.dimen.categoriesItemPaddingVertical);
                }
            }
        }, 0);
        // Taps reach the presenter through onCategoryClick, and the presenter answers with
        // showCategory.
        adapter = new CategoriesRecyclerAdapter(this::onCategoryClick);
        binding.categoryRecyclerView.setAdapter(adapter);
        // Created after the adapter because presenter callbacks render into it; onStart is called
        // after this method, so the presenter exists by then.
        presenter = new CategoriesPresenterImpl(this, getContext());
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The binding is created here, before onActivityCreated reads it.
        binding = FragmentCategoriesBinding.inflate(inflater, container, false);
        binding.btnBackTop.setOnClickListener(this::onClick);
        binding.btnSearch.setOnClickListener(this::onClick);
        return binding.getRoot();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Starts the presenter's loading chain each time the fragment starts; onStop cancels that
        // chain and clears the list.
        presenter.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
        presenter.onStop();
    }

    @Override
    public void onBecomeHidden() {
        // An indefinite snackbar stays until dismissed, so it is closed when this page leaves
        // view.
        hideNetworkError();
    }

    @Override
    public void showProgress() {
        activity.runOnUiThread(this::showProgressBar);
    }

    @Override
    public void hideProgress() {
        activity.runOnUiThread(this::hideProgressBar);
    }

    @Override
    public void showCategories(List<Category> categories) {
        // The list passed in is the presenter's own list, and the adapter keeps that same object
        // rather than a copy.
        activity.runOnUiThread(() -> renderCategories(categories));

    }

    private void loadCategories() {
        presenter.loadCategories();
    }

    private void onCategoryClick(int position, Category category) {
        presenter.onCategoryClick(position, category);
    }

    public void onClick(View v) {
        // Only the search and back-to-top buttons are registered with this listener; any other id
        // falls through with no action.
        switch (v.getId()) {
            case R.id.btn_search:
                presenter.onSearchClick();
                break;
            case R.id.btn_back_top:
                presenter.onBackToTop();
                break;
        }
    }

    private void stopRefreshing() {
        if (binding.swipeRefreshLayout != null) {
            binding.swipeRefreshLayout.setRefreshing(false);
        }
    }

    private void clearAdapter() {
        adapter.clear();
    }

    private void showNoInternetSnackbar() {
        if (binding.contentFrame != null) {
            int actionTextColor = ContextCompat.getColor(binding.contentFrame.getContext(),
                    R.color.colorSnackAction);
            // The retry action calls presenter.reload, which repeats the connectivity check and
            // the full load.
            snackbar = Snackbar.make(binding.contentFrame, R.string.error_no_internet,
                    Snackbar.LENGTH_INDEFINITE).setActionTextColor(actionTextColor)
                    .setAction(R.string.error_no_server_connection_retry, this::onRetry);
            snackbar.show();
        }
    }

    private void showProgressBar() {
        binding.categoriesProgressBar.setVisibility(View.VISIBLE);
    }

    private void onRetry(View v) {
        presenter.reload();
    }

    private void hideProgressBar() {
        // INVISIBLE keeps the bar's layout space, so hiding it does not shift the list.
        binding.categoriesProgressBar.setVisibility(View.INVISIBLE);
    }

    private void renderCategories(List<Category> categories) {
        adapter.setCategories(categories);
    }

    private void openUpdateApp() {
        Intent intent = new Intent(getContext(), UpdateAppActivity.class);
        // NEW_TASK together with CLEAR_TASK clears the current task and leaves the update screen
        // as its only activity, so Back cannot return to the pager.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
    }
}
