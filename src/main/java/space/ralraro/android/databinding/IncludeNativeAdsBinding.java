/*
 * Gives typed access to the child views of the include_native_ads layout, whose root must be a
 * FrameLayout. inflate builds the layout from the resource, adds it to a parent only when asked,
 * and passes the root to bind. bind finds each required child by ID in a fixed order and builds
 * the binding only if all of them are found. The first missing ID is reported by name in a
 * NullPointerException. The fields are final, so a binding keeps pointing at the views found when
 * it was made.
 */
package space.ralraro.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.appodeal.ads.NativeAdView;
import com.appodeal.ads.NativeIconView;
import com.appodeal.ads.NativeMediaView;

import space.ralraro.android.R;

public final class IncludeNativeAdsBinding implements ViewBinding {
  @NonNull
  public final FrameLayout rootView;

  @NonNull
  public final NativeMediaView appodealMediaViewContent;

  @NonNull
  public final Button bCta;

  @NonNull
  public final NativeIconView icon;

  @NonNull
  public final LinearLayout llItem;

  @NonNull
  public final NativeAdView nativeItem;

  @NonNull
  public final FrameLayout providerView;

  @NonNull
  public final FrameLayout rootFrame;

  @NonNull
  public final TextView tvDescription;

  @NonNull
  public final TextView tvTitle;

  public IncludeNativeAdsBinding(@NonNull FrameLayout rootView,
      @NonNull NativeMediaView appodealMediaViewContent, @NonNull Button bCta,
      @NonNull ConstraintLayout constraint, @NonNull TextView giftTypeIndicatorImageView,
      @NonNull NativeIconView icon, @NonNull LinearLayout llItem,
      @NonNull NativeAdView nativeItem, @NonNull FrameLayout providerView,
      @NonNull FrameLayout rootFrame, @NonNull TextView tvDescription,
      @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.appodealMediaViewContent = appodealMediaViewContent;
    this.bCta = bCta;
    this.icon = icon;
    this.llItem = llItem;
    this.nativeItem = nativeItem;
    this.providerView = providerView;
    this.rootFrame = rootFrame;
    this.tvDescription = tvDescription;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static IncludeNativeAdsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot false lets the inflater use the parent to make layout
    // params for the root without adding it. Adding the view is left to the attachToParent step
    // below.
    View root = inflater.inflate(R.layout.include_native_ads, parent, false);
    // When attachToParent is true, parent must not be null, since addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static IncludeNativeAdsBinding bind(@NonNull View rootView) {
    // id is set before each lookup, so after a break it still holds the ID that was not found.
    int id;
    // Every break leaves this block, skips the constructor call and reaches the throw below.
    missingId: {
      id = R.id.appodeal_media_view_content;
      NativeMediaView appodealMediaViewContent = rootView.findViewById(id);
      if (appodealMediaViewContent == null) {
        break missingId;
      }

      id = R.id.b_cta;
      Button bCta = rootView.findViewById(id);
      if (bCta == null) {
        break missingId;
      }

      id = R.id.constraint;
      ConstraintLayout constraint = rootView.findViewById(id);
      if (constraint == null) {
        break missingId;
      }

      id = R.id.giftTypeIndicatorImageView;
      TextView giftTypeIndicatorImageView = rootView.findViewById(id);
      if (giftTypeIndicatorImageView == null) {
        break missingId;
      }

      id = R.id.icon;
      NativeIconView icon = rootView.findViewById(id);
      if (icon == null) {
        break missingId;
      }

      id = R.id.ll_item;
      LinearLayout llItem = rootView.findViewById(id);
      if (llItem == null) {
        break missingId;
      }

      id = R.id.native_item;
      NativeAdView nativeItem = rootView.findViewById(id);
      if (nativeItem == null) {
        break missingId;
      }

      id = R.id.provider_view;
      FrameLayout providerView = rootView.findViewById(id);
      if (providerView == null) {
        break missingId;
      }

      // rootFrame is the root view itself, so it needs no lookup. The cast throws
      // ClassCastException if the root is not a FrameLayout.
      FrameLayout rootFrame = (FrameLayout) rootView;

      id = R.id.tv_description;
      TextView tvDescription = rootView.findViewById(id);
      if (tvDescription == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = rootView.findViewById(id);
      if (tvTitle == null) {
        break missingId;
      }

      return new IncludeNativeAdsBinding((FrameLayout) rootView, appodealMediaViewContent, bCta,
          constraint, giftTypeIndicatorImageView, icon, llItem, nativeItem, providerView,
          rootFrame, tvDescription, tvTitle);
    }
    // getResourceName turns the numeric ID into a readable name such as package:id/tv_title for
    // the error message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
