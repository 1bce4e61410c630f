/*
 * Declares the data-binding base for the pager layout, holding its root ConstraintLayout and
 * ViewPager as fields that a subclass fills from the mapped views.
 */
package space.ralraro.android.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;
import androidx.viewpager.widget.ViewPager;

public abstract class ActivityPagerBinding extends ViewDataBinding {
  @NonNull
  public final ConstraintLayout root;

  @NonNull
  public final ViewPager pager;

  public ActivityPagerBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ConstraintLayout root, ViewPager pager) {
    super(_bindingComponent, _root, _localFieldCount);
    this.root = root;
    this.pager = pager;
  }
}
