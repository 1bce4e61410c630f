/*
 * Sends debounced clicks on the share dialog's btn_other button to onOtherClicked. No views are
 * stored on the fragment, so unbind() only detaches this listener and clears the saved view.
 */
package space.ralraro.android.ui.share;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import space.ralraro.android.R;

public class SocialDialogFragment_ViewBinding implements Unbinder {
  public SocialDialogFragment target;

  public View viewOther;

  public SocialDialogFragment_ViewBinding(final SocialDialogFragment target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.btn_other, "method 'onOtherClicked'");
    viewOther = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onOtherClicked();
      }
    });
  }

  @Override
  public void unbind() {
    // Checks the field directly, so a second unbind() call finds it null and throws.
    if (this.target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    viewOther.setOnClickListener(null);
    viewOther = null;
  }
}
