/*
 * Screen shown when the app has no storage space; it sets its layout and immediately shows an
 * error dialog.
 */
package space.ralraro.android.ui;

import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;

import space.ralraro.android.R;

public class NoAvailableSpaceActivity extends BaseActivity {

  @Override
  public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_no_available_space);

    // The message puts the load error and the no-space text on two lines; OK closes only the
    // dialog, leaving this screen open.
    new AlertDialog.Builder(this)
        .setTitle(R.string.error_title)
        .setMessage(getString(R.string.error_load_app) + "\n" + getString(R.string.error_no_space_app))
        .setPositiveButton("Ок", (dialog, which) -> dialog.dismiss() )
        .create()
        .show();
  }
}
