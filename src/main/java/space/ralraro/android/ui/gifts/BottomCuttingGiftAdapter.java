/*
 * Trims the item count of GiftAdapter so the gift items fill only whole rows of cutStep.
 */
package space.ralraro.android.ui.gifts;

import java.util.List;

import space.ralraro.android.domain.model.Present;

public class BottomCuttingGiftAdapter extends GiftAdapter {
    public int cutStep = 1;

    public BottomCuttingGiftAdapter(List<Present> presents, int itemSize, int adOffset, int adInterval) {
        super(presents, itemSize, adOffset, adInterval);
    }

    public void setCutStep(int cutStep) {
        this.cutStep = cutStep;
    }

    @Override
    public int getItemCount() {
        int count = super.getItemCount();

        int adCount = 0;
        for (int i = 0; i < count; i++){
            if (getItemViewType(i) == ITEM_GIFT_AD)
                adCount++;
        }

        // drop the gifts that do not fill a complete row
        int incompleteRow = (count - adCount) % cutStep;

        // Items are cut from the end. Example: 11 items with offset 2 and interval 4 hold ads at 2
        // and 7, leaving 9 gifts; cutStep 4 leaves a remainder of 1, so 10 items are shown.
        // cutStep must be positive.
        return count - incompleteRow;
    }
}
