/*
 * Pages through a list of presents and creates a preview fragment for a position when the pager
 * asks for one. The list is held by reference, so its current size is the page count.
 */
package space.ralraro.android.ui.pager;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import java.util.List;

import space.ralraro.android.domain.model.Present;

public class PreviewGiftsPagerAdapter extends FragmentStatePagerAdapter {

    public List<Present> gifts;

    public PreviewGiftsPagerAdapter(FragmentManager fm, List<Present> presents) {
        super(fm);
        gifts = presents;
    }

    @Override
    public int getCount() {
        return gifts.size();
    }

    @Override
    public Fragment getItem(int position) {
        return PreviewGiftsPagerFragmentPreview.newInstance(gifts.get(position));
    }
}
