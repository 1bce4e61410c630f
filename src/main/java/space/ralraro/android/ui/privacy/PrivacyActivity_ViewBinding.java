/*
 * Binds the privacy screen's start button, close icon and privacy text into the activity's fields.
 * Clicks on both buttons go to one onViewClicked handler, which receives the clicked view.
 * unbind() nulls those fields, detaches both listeners and throws if it is called again.
 */
package space.ralraro.android.ui.privacy;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import space.ralraro.android.R;

public class PrivacyActivity_ViewBinding implements Unbinder {
  public PrivacyActivity target;

  public View viewStart;

  public View viewClose;

  public PrivacyActivity_ViewBinding(final PrivacyActivity target, View source) {
    this.target = target;

    View view;
    // The description names both the field and the method, so an error for a missing btn_start
    // view points to both uses.
    view = Utils.findRequiredView(source, R.id.btn_start, "field 'btnStart' and method 'onViewClicked'");
    target.btnStart = Utils.castView(view, R.id.btn_start, "field 'btnStart'", Button.class);
    viewStart = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    // The text view is only a field with no listener, so this binding keeps no separate reference
    // to it.
    target.tvPrivacy = Utils.findRequiredViewAsType(source, R.id.tv_privacy, "field 'tvPrivacy'", TextView.class);
    view = Utils.findRequiredView(source, R.id.iv_close, "field 'ivClose' and method 'onViewClicked'");
    target.ivClose = Utils.castView(view, R.id.iv_close, "field 'ivClose'", ImageView.class);
    viewClose = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
  }

  @Override
  public void unbind() {
    PrivacyActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.btnStart = null;
    target.tvPrivacy = null;
    target.ivClose = null;

    // The anonymous listeners hold the activity through the captured target, so they are removed
    // to drop that reference.
    viewStart.setOnClickListener(null);
    viewStart = null;
    viewClose.setOnClickListener(null);
    viewClose = null;
  }
}
