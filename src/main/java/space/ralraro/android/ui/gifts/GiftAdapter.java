/*
 * Binds a list of presents to a RecyclerView in which each position is either a gift tile or a
 * native ad slot. getItemViewType picks the slot from the position alone, onCreateViewHolder
 * inflates a GiftVH or NativeAdVH for it, and onBindViewHolder reads the present at that same
 * position, binding it only when its isGift flag fits the slot. Gift taps go to an optional
 * OnGiftClickListener, and ad holders register their views with the ad on bind and unregister them
 * on recycle. The list passed in is kept and changed in place by addPresents and clear.
 */
package space.ralraro.android.ui.gifts;

import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.appodeal.ads.NativeAd;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.util.List;

import space.ralraro.android.R;
import space.ralraro.android.databinding.IncludeNativeAdsBinding;
import space.ralraro.android.databinding.ItemGiftListBinding;
import space.ralraro.android.domain.model.Gift;
import space.ralraro.android.domain.model.Present;

public class GiftAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * The caller's list itself; positions index it directly, so it must already hold non-gift
     * presents at the ad slot positions.
     */
    public final List<Present> presents;
    public OnGiftClickListener listener;
    /**
     * Side in pixels of the square preview image, applied once when each GiftVH is created.
     */
    public int itemSize;
    public int adInterval, adOffset;

    public static final int ITEM_GIFT = 0;
    public static final int ITEM_GIFT_AD = 1;

    public GiftAdapter(List<Present> presents, int itemSize, int adOffset, int adInterval) {
        this.presents = presents;
        this.itemSize = itemSize;

        this.adInterval = adInterval;
        this.adOffset   = adOffset;
    }

    /**
     * Appends to the shared list and redraws every item; existing holders keep their earlier
     * itemSize.
     */
    public void addPresents(List<Present> presents) {
        this.presents.addAll(presents);
        notifyDataSetChanged();
    }

    public void clear(){
        presents.clear();
        notifyDataSetChanged();
    }

    public void setOnGiftClickListener(OnGiftClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return presents == null ? 0 : presents.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Ad slots fall at adOffset, then every adInterval + 1 positions. Example: offset 2 and
        // interval 4 give ads at 2, 7, 12. A negative offset or a non-positive interval turns ads
        // off. Positions before the offset are never ads.
        if (adOffset >= 0 && adInterval > 0 && position >= adOffset && (position - adOffset) % (adInterval + 1) == 0)
            return ITEM_GIFT_AD;
        else
            return ITEM_GIFT;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The holder's own view type is used, which matches the type onCreateViewHolder built it
        // for.
        switch (holder.getItemViewType()){
            case ITEM_GIFT:
                GiftAdapter.GiftVH giftHolder = (GiftAdapter.GiftVH) holder;
                // When the present at a gift slot is not a gift, nothing is bound and the holder
                // keeps whatever it showed before.
                if (presents.get(position).isGift()) {
                    Gift gift = (Gift) presents.get(position).getObject();
                    giftHolder.bind(gift);

                    Log.d("GiftAdapter", "bind Gift, position = " + position + ", " + gift.getName());
                    // The lambda captures the position at bind time, so the listener gets that
                    // position even if the list changes later.
                    giftHolder.itemView.setOnClickListener(view -> onGiftClicked(gift, position, view));
                }
                break;
            case ITEM_GIFT_AD:
                NativeAdVH adHolder = (NativeAdVH) holder;
                if (!presents.get(position).isGift()) {
                    NativeAd nativeAd = (NativeAd) presents.get(position).getObject();
                    // The present is flagged through setNativeMarked each time its ad is bound.
                    presents.get(position).setNativeMarked(true);
                    adHolder.bindAd(nativeAd);

                    // bindAd does nothing for a null ad, and for a missing title it has just made
                    // the views visible; either way the three ad views are hidden here so the slot
                    // takes no space.
                    if (nativeAd == null || nativeAd.getTitle() == null) {
                        adHolder.binding.nativeItem.setVisibility(View.GONE);
                        adHolder.binding.llItem.setVisibility(View.GONE);
                        adHolder.binding.rootFrame.setVisibility(View.GONE);
                        Log.d("GiftAdapter", "bind Ad, position = " + position);
                    } else
                        Log.d("GiftAdapter", "bind Ad, position = " + position + ", " + nativeAd.getTitle());
                }
                break;
        }
    }

    /**
     * The view is not used; a tap with no listener set is ignored.
     */
    private void onGiftClicked(Gift gift, int position, View v) {
        if (listener != null)
            listener.onGiftClick(gift, position);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());

        switch (viewType){
            case ITEM_GIFT_AD:
                IncludeNativeAdsBinding adBinding =
                        IncludeNativeAdsBinding.inflate(inflater,parent,false);
                return new NativeAdVH(adBinding);
            case ITEM_GIFT:
                ItemGiftListBinding binding = ItemGiftListBinding.inflate(inflater,parent,false);
                return new GiftVH(binding);
        }
        return null;

    }

    @Override
    public void onViewRecycled(@NonNull RecyclerView.ViewHolder holder) {
        super.onViewRecycled(holder);
        // Only ad holders have ad views registered, so only they are unregistered before reuse.
        if (holder instanceof NativeAdVH) {
            NativeAdVH vh = (NativeAdVH) holder;
            vh.unbindAd();
        }
    }

    public interface OnGiftClickListener {

        void onGiftClick(Gift gift, int position);
    }


    public class GiftVH extends RecyclerView.ViewHolder {
        public ItemGiftListBinding binding;

        public GiftVH(ItemGiftListBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
            // Sizing here fixes the preview as an itemSize by itemSize square for the lifetime of
            // the holder.
            this.binding.giftPreviewImageView.getLayoutParams().width = itemSize;
            this.binding.giftPreviewImageView.getLayoutParams().height = itemSize;
        }

        public void bind(Gift mGift) {
            // loadPreview hides the progress bar on success or error; with a null preview URL no
            // load starts and the bar stays visible.
            binding.giftLoadProgressBar.setVisibility(View.VISIBLE);
            loadPreview(mGift);
            setGiftTypeIcon(mGift);
        }

        public final void loadPreview(Gift mGift) {
            if (mGift.getPreviewUrl() != null)
                Picasso.get()
                        .load(mGift.getPreviewUrl())
                        .into(binding.giftPreviewImageView, new Callback() {
                    @Override
                    public void onSuccess() {
                        binding.giftLoadProgressBar.setVisibility(View.GONE);
                    }

                    @Override
                    public void onError(Exception e) {
                        binding.giftLoadProgressBar.setVisibility(View.GONE);
                    }
                });
        }

        /**
         * Only gif, html and video get an icon; any other type or null makes the indicator
         * INVISIBLE, which keeps its space in the layout.
         */
        public final void setGiftTypeIcon(Gift mGift) {
            if (mGift.getGiftType() != null)
                switch (mGift.getGiftType()) {
                    case "gif":
                        binding.giftTypeIndicatorImageView.setVisibility(View.VISIBLE);
                        binding.giftTypeIndicatorImageView.setImageResource(R.drawable.ic_gif);
                        break;
                    case "html":
                        binding.giftTypeIndicatorImageView.setVisibility(View.VISIBLE);
                        binding.giftTypeIndicatorImageView.setImageResource(R.drawable.ic_html);
                        break;
                    case "video":
                        binding.giftTypeIndicatorImageView.setVisibility(View.VISIBLE);
                        binding.giftTypeIndicatorImageView.setImageResource(R.drawable.ic_video);
                        break;
                    default:
                        binding.giftTypeIndicatorImageView.setVisibility(View.INVISIBLE);
                        break;
                }
            else
                binding.giftTypeIndicatorImageView.setVisibility(View.INVISIBLE);

        }
    }

    public class NativeAdVH extends RecyclerView.ViewHolder {
        public IncludeNativeAdsBinding binding;

        public NativeAdVH(IncludeNativeAdsBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }

        /**
         * Cuts src to len characters and adds "...", unless the three characters before position
         * len are already "...", in which case it cuts at len - 3. Example: a 30-character title
         * with len 25 becomes 25 characters plus "...". Null is returned as it is; it fails when len
         * is less than 3.
         */
        public final String truncate(String src, int len){
            if (src != null && src.length() > len){
                String sub = src.substring(len - 3, len);
                if (sub.equals("..."))
                    return src.substring(0, len - 3) + "...";
                else
                    return src.substring(0, len) + "...";
            } else
                return src;
        }

        /**
         * A null ad leaves every view as it was; onBindViewHolder then hides the slot.
         */
        public void bindAd(NativeAd nativeAd){
            if (nativeAd != null) {
                binding.tvTitle.setText(truncate(nativeAd.getTitle(), 25));
                binding.tvDescription.setText(nativeAd.getDescription());
                binding.bCta.setText(nativeAd.getCallToAction());

                View providerView = nativeAd.getProviderView(binding.nativeItem.getContext());
                if (providerView != null) {

                    // A view can have only one parent, so the provider view is first detached from
                    // any earlier container before it is added here.
                    if (providerView.getParent() != null && providerView.getParent() instanceof ViewGroup) {
                        ViewGroup viewGroup = (ViewGroup) providerView.getParent();
                        viewGroup.removeView(providerView);
                    }
                    // Clears the provider view left by a previous ad bound to this recycled
                    // holder.
                    binding.providerView.removeAllViews();
                    binding.providerView.addView(providerView, binding.providerView.getLayoutParams());

                } else
                    binding.providerView.removeAllViews();
                // All child views are assigned to nativeItem before registerView, so the
                // registration covers title, description, call to action, icon and media view.
                binding.nativeItem.setProviderView(providerView);
                binding.nativeItem.setNativeMediaView(binding.appodealMediaViewContent);
                binding.nativeItem.setTitleView(binding.tvTitle);
                binding.nativeItem.setDescriptionView(binding.tvDescription);
                binding.nativeItem.setCallToActionView(binding.bCta);
                binding.nativeItem.setNativeIconView(binding.icon);
                binding.nativeItem.registerView(nativeAd);

                binding.llItem.setVisibility(View.VISIBLE);
                binding.nativeItem.setVisibility(View.VISIBLE);
                binding.rootFrame.setVisibility(View.VISIBLE);

                // These views are looked up inside rootFrame rather than through the binding; the
                // indicator is found as a TextView.
                ConstraintLayout constraintLayout = binding.rootFrame.findViewById(R.id.constraint);
                TextView giftTypeIndicatorImageView = binding.rootFrame.findViewById(R.id.giftTypeIndicatorImageView);

                // Taps on the background areas run only this logging listener and do nothing else.
                View.OnClickListener empty = view -> Log.d("Appodeal", "No action click bg");

                constraintLayout.setOnClickListener(empty);
                binding.llItem.setOnClickListener(empty);
                giftTypeIndicatorImageView.setOnClickListener(empty);
            }
        }

        /**
         * Called from onViewRecycled so a reused holder drops its link to the ad it last showed.
         */
        public void unbindAd(){
            binding.nativeItem.unregisterViewForInteraction();
        }
    }
}
