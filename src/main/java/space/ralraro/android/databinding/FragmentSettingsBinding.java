/*
 * Gives typed access to the fragment_settings layout, a tree of ConstraintLayouts holding
 * switches, spinners, image views, text views, toolbar widgets and a WebView. inflate builds the
 * layout and forwards its root to bind. bind then performs twenty-six id lookups in a fixed order,
 * casts the root once as rootLayout, and passes everything to the constructor. The constructor
 * keeps a subset of those views as final fields. If any lookup fails, bind throws
 * NullPointerException naming that id, so a returned binding never holds a null view.
 */
package space.ralraro.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import space.ralraro.android.R;

public final class FragmentSettingsBinding implements ViewBinding {
  /**
   * The ConstraintLayout passed to bind; getRoot returns it.
   */
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout constraintSubsStatus;

  @NonNull
  public final ImageView imageOkMinIcon;

  @NonNull
  public final ImageView imageSocialOk;

  @NonNull
  public final ImageView imageSocialVk;

  @NonNull
  public final ImageView imageVkMinIcon;

  /**
   * bind assigns the view with id pb_settings here, so that view must be a ConstraintLayout; any
   * other class makes the typed assignment in bind throw ClassCastException.
   */
  @NonNull
  public final ConstraintLayout pbSettings;

  @NonNull
  public final ConstraintLayout settingsContent;

  /**
   * android.widget.Switch; the view with id switch_ads must be of that class or a subclass for
   * bind's assignment to succeed.
   */
  @NonNull
  public final Switch switchAds;

  @NonNull
  public final Switch switchEvents;

  @NonNull
  public final ImageButton toolbarActionRight;

  @NonNull
  public final TextView tvAndroidId;

  @NonNull
  public final WebView webViewSubs;

  /**
   * Only assigns; nothing here checks for null, so direct callers must supply real views in the
   * exact parameter order bind uses.
   */
  public FragmentSettingsBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout constraintEventNotification,
      @NonNull ConstraintLayout constraintShareApp, @NonNull ConstraintLayout constraintSubsStatus,
      @NonNull ImageView imageOkMinIcon, @NonNull ImageView imageSocialOk,
      @NonNull ImageView imageSocialVk, @NonNull ImageView imageVkMinIcon,
      @NonNull ConstraintLayout layoutSocial, @NonNull ConstraintLayout pbSettings,
      @NonNull ConstraintLayout rootLayout, @NonNull ConstraintLayout settingsContent,
      @NonNull Spinner spinnerCountry, @NonNull Spinner spinnerLanguage, @NonNull Switch switchAds,
      @NonNull Switch switchEvents, @NonNull TextView textSocialTitle,
      @NonNull ImageButton toolbarActionRight, @NonNull Toolbar toolbarSettings,
      @NonNull TextView toolbarTitle, @NonNull TextView tvAds, @NonNull TextView tvAndroidId,
      @NonNull TextView tvCountry, @NonNull TextView tvEvents, @NonNull TextView tvLanguage,
      @NonNull TextView tvSubs, @NonNull TextView tvSubsStatus, @NonNull WebView webViewSubs) {
    this.rootView = rootView;
    this.constraintSubsStatus = constraintSubsStatus;
    this.imageOkMinIcon = imageOkMinIcon;
    this.imageSocialOk = imageSocialOk;
    this.imageSocialVk = imageSocialVk;
    this.imageVkMinIcon = imageVkMinIcon;
    this.pbSettings = pbSettings;
    this.settingsContent = settingsContent;
    this.switchAds = switchAds;
    this.switchEvents = switchEvents;
    this.toolbarActionRight = toolbarActionRight;
    this.tvAndroidId = tvAndroidId;
    this.webViewSubs = webViewSubs;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot false lets it supply layout params without attaching, so
    // bind always works on an unattached root.
    View root = inflater.inflate(R.layout.fragment_settings, parent, false);
    // A true attachToParent needs a non-null parent, since addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSettingsBinding bind(@NonNull View rootView) {
    // Each required view is looked up in turn; a missing one breaks out with its id.
    int id;
    // Each step stores its id before the lookup, so a break always reports the first failure. For
    // example, if switch_ads is missing, the message ends in id/switch_ads and switch_events and
    // the later ids are never checked. A layout change that removes any of these ids makes bind
    // throw, whether or not a field refers to that view.
    missingId: {
      id = R.id.constraint_event_notification;
      ConstraintLayout constraintEventNotification = rootView.findViewById(id);
      if (constraintEventNotification == null) {
        break missingId;
      }

      id = R.id.constraint_share_app;
      ConstraintLayout constraintShareApp = rootView.findViewById(id);
      if (constraintShareApp == null) {
        break missingId;
      }

      id = R.id.constraint_subs_status;
      ConstraintLayout constraintSubsStatus = rootView.findViewById(id);
      if (constraintSubsStatus == null) {
        break missingId;
      }

      id = R.id.image_ok_min_icon;
      ImageView imageOkMinIcon = rootView.findViewById(id);
      if (imageOkMinIcon == null) {
        break missingId;
      }

      id = R.id.image_social_ok;
      ImageView imageSocialOk = rootView.findViewById(id);
      if (imageSocialOk == null) {
        break missingId;
      }

      id = R.id.image_social_vk;
      ImageView imageSocialVk = rootView.findViewById(id);
      if (imageSocialVk == null) {
        break missingId;
      }

      id = R.id.image_vk_min_icon;
      ImageView imageVkMinIcon = rootView.findViewById(id);
      if (imageVkMinIcon == null) {
        break missingId;
      }

      id = R.id.layout_social;
      ConstraintLayout layoutSocial = rootView.findViewById(id);
      if (layoutSocial == null) {
        break missingId;
      }

      id = R.id.pb_settings;
      ConstraintLayout pbSettings = rootView.findViewById(id);
      if (pbSettings == null) {
        break missingId;
      }

      // rootLayout is the root itself rather than a lookup, so id keeps its previous value. A root
      // that is not a ConstraintLayout throws ClassCastException here, before settings_content is
      // checked.
      ConstraintLayout rootLayout = (ConstraintLayout) rootView;

      id = R.id.settings_content;
      ConstraintLayout settingsContent = rootView.findViewById(id);
      if (settingsContent == null) {
        break missingId;
      }

      id = R.id.spinner_country;
      Spinner spinnerCountry = rootView.findViewById(id);
      if (spinnerCountry == null) {
        break missingId;
      }

      id = R.id.spinner_language;
      Spinner spinnerLanguage = rootView.findViewById(id);
      if (spinnerLanguage == null) {
        break missingId;
      }

      id = R.id.switch_ads;
      Switch switchAds = rootView.findViewById(id);
      if (switchAds == null) {
        break missingId;
      }

      id = R.id.switch_events;
      Switch switchEvents = rootView.findViewById(id);
      if (switchEvents == null) {
        break missingId;
      }

      id = R.id.text_social_title;
      TextView textSocialTitle = rootView.findViewById(id);
      if (textSocialTitle == null) {
        break missingId;
      }

      id = R.id.toolbar_action_right;
      ImageButton toolbarActionRight = rootView.findViewById(id);
      if (toolbarActionRight == null) {
        break missingId;
      }

      id = R.id.toolbar_settings;
      Toolbar toolbarSettings = rootView.findViewById(id);
      if (toolbarSettings == null) {
        break missingId;
      }

      id = R.id.toolbar_title;
      TextView toolbarTitle = rootView.findViewById(id);
      if (toolbarTitle == null) {
        break missingId;
      }

      id = R.id.tv_ads;
      TextView tvAds = rootView.findViewById(id);
      if (tvAds == null) {
        break missingId;
      }

      id = R.id.tv_android_id;
      TextView tvAndroidId = rootView.findViewById(id);
      if (tvAndroidId == null) {
        break missingId;
      }

      id = R.id.tv_country;
      TextView tvCountry = rootView.findViewById(id);
      if (tvCountry == null) {
        break missingId;
      }

      id = R.id.tv_events;
      TextView tvEvents = rootView.findViewById(id);
      if (tvEvents == null) {
        break missingId;
      }

      id = R.id.tv_language;
      TextView tvLanguage = rootView.findViewById(id);
      if (tvLanguage == null) {
        break missingId;
      }

      id = R.id.tv_subs;
      TextView tvSubs = rootView.findViewById(id);
      if (tvSubs == null) {
        break missingId;
      }

      id = R.id.tv_subs_status;
      TextView tvSubsStatus = rootView.findViewById(id);
      if (tvSubsStatus == null) {
        break missingId;
      }

      id = R.id.webView_subs;
      WebView webViewSubs = rootView.findViewById(id);
      if (webViewSubs == null) {
        break missingId;
      }

      // The argument order must mirror the constructor's parameters. Long runs of one type, such
      // as the TextViews from toolbarTitle through tvSubsStatus, would still compile if two were
      // swapped, and the fields would then point at the wrong views.
      return new FragmentSettingsBinding((ConstraintLayout) rootView, constraintEventNotification,
          constraintShareApp, constraintSubsStatus, imageOkMinIcon, imageSocialOk, imageSocialVk,
          imageVkMinIcon, layoutSocial, pbSettings, rootLayout, settingsContent, spinnerCountry,
          spinnerLanguage, switchAds, switchEvents, textSocialTitle, toolbarActionRight,
          toolbarSettings, toolbarTitle, tvAds, tvAndroidId, tvCountry, tvEvents, tvLanguage,
          tvSubs, tvSubsStatus, webViewSubs);
    }
    // getResourceName renders the failed id as package:type/entry, so the message shows a readable
    // name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
