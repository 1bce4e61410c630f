/*
 * Binds the settings fragment to its inflated layout. The constructor finds each required view in
 * the source view, casts it and stores it in a fragment field, then wires the two switches, the
 * Android ID text and the right toolbar action to fragment callbacks. Views that get a listener
 * are also kept in this object's own fields, because unbind() still needs them to detach listeners
 * after it has nulled the fragment's fields. unbind() clears both sets and works only once; a
 * second call throws.
 */
package space.ralraro.android.ui.pager.settings;

import android.support.constraint.ConstraintLayout;
import android.view.View;
import android.webkit.WebView;
import android.widget.CompoundButton;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import space.ralraro.android.R;

public class SettingsFragment_ViewBinding implements Unbinder {
  public SettingsFragment target;

  public View viewSwitchAds;

  public View viewSwitchEvents;

  public View viewAndroidId;

  public View viewToolbarActionRight;

  /**
   * Every id must exist in source with the expected type. A missing view or a wrong class makes
   * Utils throw, and the error names the field or method given in the description string.
   */
  public SettingsFragment_ViewBinding(final SettingsFragment target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.switch_ads, "field 'switchAds' and method 'onSwitchSelected'");
    target.switchAds = Utils.castView(view, R.id.switch_ads, "field 'switchAds'", Switch.class);
    // Kept here so unbind() can remove the check listener, because the fragment's own switchAds
    // reference is nulled before that happens.
    viewSwitchAds = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        target.onSwitchSelected(buttonView, isChecked);
      }
    });
    view = Utils.findRequiredView(source, R.id.switch_events, "field 'switchEvents' and method 'onSwitchEventSelected'");
    target.switchEvents = Utils.castView(view, R.id.switch_events, "field 'switchEvents'", Switch.class);
    viewSwitchEvents = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        target.onSwitchEventSelected(buttonView, isChecked);
      }
    });
    target.spinnerCountry = Utils.findRequiredViewAsType(source, R.id.spinner_country, "field 'spinnerCountry'", Spinner.class);
    target.spinnerLanguage = Utils.findRequiredViewAsType(source, R.id.spinner_language, "field 'spinnerLanguage'", Spinner.class);
    // This view serves both as the tvAndroidId field and as the long-press target, so it is looked
    // up once and then cast.
    view = Utils.findRequiredView(source, R.id.tv_android_id, "field 'tvAndroidId' and method 'onLongClicked'");
    target.tvAndroidId = Utils.castView(view, R.id.tv_android_id, "field 'tvAndroidId'", TextView.class);
    viewAndroidId = view;
    view.setOnLongClickListener(new View.OnLongClickListener() {
      @Override
      public boolean onLongClick(View clicked) {
        // The fragment's boolean result is passed straight back, so the fragment decides whether
        // the long press counts as consumed.
        return target.onLongClicked();
      }
    });
    target.pbSettings = Utils.findRequiredViewAsType(source, R.id.pb_settings, "field 'pbSettings'", ConstraintLayout.class);
    target.webViewSubs = Utils.findRequiredViewAsType(source, R.id.webView_subs, "field 'webViewSubs'", WebView.class);
    target.settingsContent = Utils.findRequiredViewAsType(source, R.id.settings_content, "field 'settingsContent'", ConstraintLayout.class);
    target.ConstraintSubsStatus = Utils.findRequiredViewAsType(source, R.id.constraint_subs_status, "field 'ConstraintSubsStatus'", ConstraintLayout.class);
    target.tvSubs = Utils.findRequiredViewAsType(source, R.id.tv_subs, "field 'tvSubs'", TextView.class);
    target.tvSubsStatus = Utils.findRequiredViewAsType(source, R.id.tv_subs_status, "field 'tvSubsStatus'", TextView.class);
    // Only a handler is bound here, with no field, so this binding object holds the only reference
    // to the view that it needs for unbind().
    view = Utils.findRequiredView(source, R.id.toolbar_action_right, "method 'onBackClicked'");
    viewToolbarActionRight = view;
    // The debouncing listener ignores further clicks until the main thread has run once after the
    // last accepted one, so a quick double tap calls onBackClicked only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onBackClicked();
      }
    });
  }

  @Override
  public void unbind() {
    SettingsFragment target = this.target;
    // A null target means unbind() already ran, so a second call fails here instead of reaching
    // the view fields that are already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.switchAds = null;
    target.switchEvents = null;
    target.spinnerCountry = null;
    target.spinnerLanguage = null;
    target.tvAndroidId = null;
    target.pbSettings = null;
    target.webViewSubs = null;
    target.settingsContent = null;
    target.ConstraintSubsStatus = null;
    target.tvSubs = null;
    target.tvSubsStatus = null;

    ((CompoundButton) viewSwitchAds).setOnCheckedChangeListener(null);
    viewSwitchAds = null;
    ((CompoundButton) viewSwitchEvents).setOnCheckedChangeListener(null);
    viewSwitchEvents = null;
    viewAndroidId.setOnLongClickListener(null);
    viewAndroidId = null;
    viewToolbarActionRight.setOnClickListener(null);
    viewToolbarActionRight = null;
  }
}
