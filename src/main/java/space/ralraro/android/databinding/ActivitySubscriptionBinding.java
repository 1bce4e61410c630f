/*
 * Gives typed access to the activity_subscription layout, which has a progress bar and a WebView
 * inside a ConstraintLayout root. inflate builds the layout and passes the root to bind, which
 * finds both views or throws a NullPointerException naming the first one missing. Both views and
 * the root are kept as fields.
 */
package space.ralraro.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import space.ralraro.android.R;

/**
 * A view binding class for the layout activity_subscription that
 * allows more direct access to the Views in the layout in a
 * type-safe way.
 */
public final class ActivitySubscriptionBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final ProgressBar pbSubs;

  @NonNull
  public final WebView webView;

  public ActivitySubscriptionBinding(@NonNull ConstraintLayout rootView,
      @NonNull ProgressBar pbSubs, @NonNull WebView webView) {
    this.rootView = rootView;
    this.pbSubs = pbSubs;
    this.webView = webView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySubscriptionBinding inflate(@NonNull LayoutInflater inflater) {
    // Uses no parent and no attachment, so the root's layout parameters are not resolved against a
    // container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySubscriptionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation does not attach; addView does so afterwards only when attachToParent is true, and
    // then parent must not be null.
    View root = inflater.inflate(R.layout.activity_subscription, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySubscriptionBinding bind(@NonNull View rootView) {
    // id keeps the id of the view being looked up, so after a break it names the missing one.
    int id;
    missingId: {
      id = R.id.pb_subs;
      ProgressBar pbSubs = rootView.findViewById(id);
      if (pbSubs == null) {
        break missingId;
      }

      // The WebView id uses camel case, unlike pb_subs, and must match the layout exactly for the
      // lookup to succeed.
      id = R.id.webView;
      WebView webView = rootView.findViewById(id);
      if (webView == null) {
        break missingId;
      }

      // The root must be a ConstraintLayout, or this cast throws after both views were found.
      return new ActivitySubscriptionBinding((ConstraintLayout) rootView, pbSubs, webView);
    }
    // Example: if only webView is missing, the message names id/webView, since pb_subs was found
    // first.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
