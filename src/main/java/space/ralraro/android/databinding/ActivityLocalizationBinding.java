/*
 * Gives typed access to the views of the activity_localization layout. inflate builds the layout
 * and hands the root to bind, which looks up each required id in turn. bind builds the binding
 * only when every id is found; otherwise the first missing id is reported by its resource name in
 * a NullPointerException. The binding keeps the root, the confirm button, the country progress
 * bar, both spinners and both error labels.
 */
package space.ralraro.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatSpinner;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import space.ralraro.android.R;

/**
 * A view binding class for the layout activity_localization that
 * allows more direct access to the Views in the layout in a
 * type-safe way.
 */
public final class ActivityLocalizationBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final Button btnConfirm;

  @NonNull
  public final ProgressBar pbCountry;

  @NonNull
  public final AppCompatSpinner spinnerCountry;

  @NonNull
  public final AppCompatSpinner spinnerLanguage;

  @NonNull
  public final TextView tvErrorCountry;

  @NonNull
  public final TextView tvErrorLanguage;

  /**
   * Takes every view that bind checks, but assigns only the seven fields declared above.
   */
  public ActivityLocalizationBinding(@NonNull ConstraintLayout rootView,
      @NonNull Button btnConfirm, @NonNull LinearLayout llFrame, @NonNull ProgressBar pbCountry,
      @NonNull AppCompatSpinner spinnerCountry, @NonNull AppCompatSpinner spinnerLanguage,
      @NonNull TextView toolbarTitle, @NonNull Toolbar toolbarTop, @NonNull TextView tvChoose,
      @NonNull TextView tvErrorCountry, @NonNull TextView tvErrorLanguage) {
    this.rootView = rootView;
    this.btnConfirm = btnConfirm;
    this.pbCountry = pbCountry;
    this.spinnerCountry = spinnerCountry;
    this.spinnerLanguage = spinnerLanguage;
    this.tvErrorCountry = tvErrorCountry;
    this.tvErrorLanguage = tvErrorLanguage;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    // Returns the same ConstraintLayout that bind received, that is, the top view of the layout.
    return rootView;
  }

  @NonNull
  public static ActivityLocalizationBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root's layout parameters from the XML are not resolved
    // against any container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityLocalizationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation never attaches directly; the view is attached afterwards by addView only when
    // asked, so parent must be non-null whenever attachToParent is true.
    View root = inflater.inflate(R.layout.activity_localization, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityLocalizationBinding bind(@NonNull View rootView) {
    // id always holds the last id tried, so after a break it names the view that was not found.
    int id;
    // The labeled block gives a single exit for every missing view; it ends in a return, so the
    // code after it runs only after a break.
    missingId: {
      id = R.id.btn_confirm;
      Button btnConfirm = rootView.findViewById(id);
      if (btnConfirm == null) {
        break missingId;
      }

      id = R.id.ll_frame;
      LinearLayout llFrame = rootView.findViewById(id);
      if (llFrame == null) {
        break missingId;
      }

      id = R.id.pb_country;
      ProgressBar pbCountry = rootView.findViewById(id);
      if (pbCountry == null) {
        break missingId;
      }

      id = R.id.spinner_country;
      AppCompatSpinner spinnerCountry = rootView.findViewById(id);
      if (spinnerCountry == null) {
        break missingId;
      }

      id = R.id.spinner_language;
      AppCompatSpinner spinnerLanguage = rootView.findViewById(id);
      if (spinnerLanguage == null) {
        break missingId;
      }

      id = R.id.toolbar_title;
      TextView toolbarTitle = rootView.findViewById(id);
      if (toolbarTitle == null) {
        break missingId;
      }

      id = R.id.toolbar_top;
      Toolbar toolbarTop = rootView.findViewById(id);
      if (toolbarTop == null) {
        break missingId;
      }

      id = R.id.tv_choose;
      TextView tvChoose = rootView.findViewById(id);
      if (tvChoose == null) {
        break missingId;
      }

      id = R.id.tv_error_country;
      TextView tvErrorCountry = rootView.findViewById(id);
      if (tvErrorCountry == null) {
        break missingId;
      }

      id = R.id.tv_error_language;
      TextView tvErrorLanguage = rootView.findViewById(id);
      if (tvErrorLanguage == null) {
        break missingId;
      }

      // The cast requires the layout's root to be a ConstraintLayout; another root type fails here
      // with ClassCastException, after all ids were found.
      return new ActivityLocalizationBinding((ConstraintLayout) rootView, btnConfirm, llFrame,
          pbCountry, spinnerCountry, spinnerLanguage, toolbarTitle, toolbarTop, tvChoose,
          tvErrorCountry, tvErrorLanguage);
    }
    // Example: if spinner_country is missing, id still equals R.id.spinner_country, and the
    // message ends with a name of the form package:id/spinner_country.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
