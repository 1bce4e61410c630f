/*
 * Keeps an ordered list of fragments for a ViewPager, with insertion and replacement by position.
 * Because getItemPosition reports every page as gone, a replacement makes the pager rebuild all
 * its pages.
 */
package space.ralraro.android.ui.pager;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class PagerAdapter extends FragmentStatePagerAdapter {

    public final List<Fragment> fragments;

    public PagerAdapter(FragmentManager fm) {
        super(fm);
        fragments = new ArrayList<>();
    }

    /**
     * Inserts and shifts later items without notifying the pager, so it suits setup before
     * setAdapter.
     */
    public void addFragment(Fragment fragment, int position) {
        fragments.add(position, fragment);
    }

    public void replaceFragment(Fragment fragment, int position) {
        // Overwrites an existing slot, so the position must already be present in the list.
        fragments.set(position, fragment);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    // Recreate pages on every change so replaced fragments are shown
    @Override
    public int getItemPosition(@NonNull Object object) {
        return POSITION_NONE;
    }
}
