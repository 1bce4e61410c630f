/*
 * Checks the home pager's pages against the replies of the local test server: the top grid and its
 * paging, the categories list with its local recent and received entries, a category grid, the
 * search states, the ad slot of the gift adapter, and the settings switches. The @Before opens
 * home through Host. Each test then moves the pager by index (0 settings, 1 top, 2 categories, 3 a
 * category or search) and calls Host.settle or Host.until so that network replies reach the main
 * looper. Views are read through the fragments' bindings.
 */
package space.ralraro.android;

import static org.junit.Assert.*;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import android.content.Context;
import android.widget.FrameLayout;

import com.appodeal.ads.NativeAd;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Before;
import io.reactivex.schedulers.Schedulers;
import java.util.List;
import space.ralraro.android.data.repository.PresentRepository;
import space.ralraro.android.domain.interactor.SaveReceivedPresent;
import space.ralraro.android.domain.interactor.SaveRecentPresent;
import space.ralraro.android.domain.model.Gift;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import space.ralraro.android.custom_view.AppToolbar;
import space.ralraro.android.domain.model.Present;
import space.ralraro.android.ui.gifts.GiftAdapter;
import space.ralraro.android.ui.pager.PagerActivity;
import space.ralraro.android.ui.pager.categories.CategoriesFragment;
import space.ralraro.android.ui.pager.category.CategoryFragment;
import space.ralraro.android.ui.pager.search.SearchFragment;
import space.ralraro.android.ui.pager.settings.SettingsFragment;
import space.ralraro.android.ui.pager.top.TopFragment;
import space.ralraro.android.utils.PreferenceUtils;

/** The home pages, filled from the server stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class HomeTest {
    private PagerActivity home;

    @Before
    public void openHome() {
        Host.start();
        PreferenceUtils.setPrivacyPolicy(true);
        home = Host.launch(new Intent(Intent.ACTION_MAIN));
    }

    /**
     * Returns 0 while a list has no adapter yet, so Host.until can poll a list whose data has not
     * arrived without throwing.
     */
    private static int count(RecyclerView list) {
        return list.getAdapter() == null ? 0 : list.getAdapter().getItemCount();
    }

    /**
     * Bringing the last item into view is how these tests get the next page requested; settle then
     * lets that request return.
     */
    private static void scrollToEnd(RecyclerView list) {
        list.scrollToPosition(count(list) - 1);
        Host.settle();
    }

    private static String text(RecyclerView list, int position) {
        // findViewHolderForAdapterPosition gives null for an item that is not laid out, so only
        // positions visible on the fixed-size screen can be read.
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        return ((TextView) holder.itemView.findViewById(R.id.categoryName)).getText().toString();
    }

    @Test
    public void topLoadsPagesAndTheToolbarMovesBetweenPages() {
        TopFragment top = (TopFragment) home.getFragment(1);
        RecyclerView grid = top.binding.autospanGridView;
        // The first load must give 48 items, and 99 once the end has been reached and the next
        // page has arrived.
        assertEquals(48, count(grid));
        scrollToEnd(grid);
        assertEquals(99, count(grid));

        top.binding.btnCategoryList.performClick();
        Host.settle();
        assertEquals(2, home.binding.pager.getCurrentItem());
        // The pager is put back on the top page by hand, so each toolbar button is checked from
        // page 1; the settings button must lead to page 0.
        home.binding.pager.setCurrentItem(1);
        top.binding.btnSettings.performClick();
        Host.settle();
        assertEquals(0, home.binding.pager.getCurrentItem());
    }

    @Test
    public void categoriesListTheLocalListsThenTheServersAndOpenOne() {
        // Two top gifts are fetched and stored locally, the first as recent and the second as
        // received, so the categories list gets both local entries. Trampoline schedulers run each
        // save on the calling thread, and blockingFirst waits for it to finish.
        PresentRepository presents = new PresentRepository(home);
        List<Gift> gifts = presents.loadTopGifts(0, 2, "1.0").blockingFirst();
        new SaveRecentPresent(Schedulers.trampoline(), Schedulers.trampoline(), presents)
                .buildObservable(new SaveRecentPresent.Params(gifts.get(0))).blockingFirst();
        new SaveReceivedPresent(Schedulers.trampoline(), Schedulers.trampoline(), presents)
                .buildObservable(new SaveReceivedPresent.Params(gifts.get(1))).blockingFirst();
        home.binding.pager.setCurrentItem(2);
        CategoriesFragment categories = (CategoriesFragment) home.getFragment(2);
        // Loaded twice with a settle between, and the count below must still be 5, so a second
        // load must not add its entries again.
        categories.presenter.loadCategories();
        Host.settle();
        categories.presenter.loadCategories();
        RecyclerView list = categories.binding.categoryRecyclerView;
        // Five entries: recent and received first, then the server's categories beginning with
        // Birthday.
        Host.until(() -> count(list) >= 5);
        assertEquals(5, count(list));
        assertEquals(home.getString(R.string.category_name_recent), text(list, 0));
        assertEquals(home.getString(R.string.category_name_received), text(list, 1));
        assertEquals("Birthday", text(list, 2));

        // The entry at position 4 opens a category on page 3; its grid starts with 100 items and
        // must reach 132 after scrolling to the end.
        list.findViewHolderForAdapterPosition(4).itemView.performClick();
        Host.settle();
        assertEquals(3, home.binding.pager.getCurrentItem());
        CategoryFragment category = (CategoryFragment) home.getFragment(3);
        RecyclerView grid = category.binding.autospanGridView;
        assertEquals(100, count(grid));
        scrollToEnd(grid);
        Host.until(() -> count(grid) > 100);
        assertEquals(132, count(grid));

        category.binding.btnBackCategories.performClick();
        Host.settle();
        assertEquals(2, home.binding.pager.getCurrentItem());
        // Going back restores search on page 3 in place of the category.
        assertTrue(home.getFragment(3) instanceof SearchFragment);
    }

    @Test
    public void searchShowsResultsNothingOrTheHint() {
        // With no category opened, page 3 holds the search page.
        home.binding.pager.setCurrentItem(3);
        Host.settle();
        SearchFragment search = (SearchFragment) home.getFragment(3);
        assertShows(search, search.binding.typeToSearchPrompt);
        // A two-letter query must leave the hint showing.
        search.presenter.onQueryTextSubmit("ze");
        Host.settle();
        assertShows(search, search.binding.typeToSearchPrompt);
        search.presenter.onQueryTextSubmit("heart");
        Host.settle();
        assertShows(search, search.binding.autospanGridView);
        assertEquals(2, count(search.binding.autospanGridView));
        // Two refreshes must leave the count at 2, so a refresh replaces the results instead of
        // adding to them.
        search.presenter.refresh();
        Host.settle();
        search.presenter.refresh();
        Host.settle();
        assertEquals(2, count(search.binding.autospanGridView));

        search.presenter.onQueryTextSubmit("tulip");
        Host.settle();
        assertShows(search, search.binding.noSearchResultPrompt);

        search.presenter.onQueryTextChange("");
        Host.settle();
        assertShows(search, search.binding.typeToSearchPrompt);

        // set up again, as a restored network does, the field still reports each change once
        AppToolbar bar = search.binding.searchToolbar;
        // Search mode is applied again to a toolbar that already has it; the list must then hold
        // exactly one change for the typed text and one submit, in that order.
        bar.applySearchMode(true, false);
        List<String> typed = new ArrayList<>();
        bar.queryListener = new AppToolbar.QueryListener() {
            @Override
            public void onQueryTextChange(String query) {
                typed.add(query);
            }

            @Override
            public void onQueryTextSubmit(String query) {
                typed.add("submit " + query);
            }
        };
        bar.searchEditText.setText("rose");
        bar.searchButton.performClick();
        assertEquals(Arrays.asList("rose", "submit rose"), typed);
        // A click with no listener set must not throw.
        bar.queryListener = null;
        bar.searchButton.performClick();
    }

    @Test
    public void adSlotsStartAtTheirOffsetAndAnAdWithoutTitleIsHidden() {
        List<Present> items = new ArrayList<>();
        // Six plain entries; index 4 is then replaced by a Present wrapping a NativeAd whose title
        // and other fields are all null.
        for (int i = 0; i < 6; i++) items.add(new Present<>(null, true));
        items.set(4, new Present<NativeAd>(new NativeAd() {
            public String getTitle() { return null; }
            public String getDescription() { return null; }
            public String getCallToAction() { return null; }
            public View getProviderView(Context context) { return null; }
        }, false));
        // The view type is checked at two positions: 2 must be a gift and 4, where the ad entry
        // sits, must be an ad.
        GiftAdapter adapter = new GiftAdapter(items, 100, 4, 1);
        assertEquals(GiftAdapter.ITEM_GIFT, adapter.getItemViewType(2));
        assertEquals(GiftAdapter.ITEM_GIFT_AD, adapter.getItemViewType(4));
        // A FrameLayout built on the activity serves as parent; binding position 4 hands the
        // title-less ad to the holder, which must then hide its root frame.
        RecyclerView.ViewHolder slot = adapter.createViewHolder(new FrameLayout(home), GiftAdapter.ITEM_GIFT_AD);
        adapter.bindViewHolder(slot, 4);
        assertEquals(View.GONE, ((GiftAdapter.NativeAdVH) slot).binding.rootFrame.getVisibility());
    }

    /** The search page shows this one of its grid and two prompts, and hides the others. */
    private static void assertShows(SearchFragment search, View shown) {
        // All three views are checked, so a state that should show but is hidden fails, and so
        // does an extra state left visible.
        for (View state : new View[] {search.binding.autospanGridView, search.binding.typeToSearchPrompt, search.binding.noSearchResultPrompt}) {
            assertEquals(state == shown, state.getVisibility() == View.VISIBLE);
        }
    }

    @Test
    public void settingsSwitchesStoreTheirValuesAndReachTheServer() {
        home.binding.pager.setCurrentItem(0);
        Host.settle();
        SettingsFragment settings = (SettingsFragment) home.getFragment(0);
        // The starting value is read rather than assumed, so the check holds whichever way the
        // stored preference began.
        boolean notifications = settings.binding.switchEvents.isChecked();
        settings.binding.switchEvents.performClick();
        Host.settle();
        assertEquals(!notifications, new space.ralraro.android.data.repository.AppPreferences(home).isReceiveNotifications());
        // The server records request paths; one under /data/client/android/ shows that the change
        // was sent, and the path set is printed if the check fails.
        assertTrue(Host.server.received.keySet().toString(), Host.server.received.keySet().stream().anyMatch(p -> p.startsWith("/data/client/android/")));

        boolean ads = settings.binding.switchAds.isChecked();
        settings.binding.switchAds.performClick();
        // There is no settle before this check, so the ad preference must already be stored when
        // the click returns.
        assertEquals(!ads, new space.ralraro.android.data.repository.AppPreferences(home).isSettingsShowAdApp());
    }
}
