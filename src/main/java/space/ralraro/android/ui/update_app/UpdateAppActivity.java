package space.ralraro.android.ui.update_app;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import androidx.annotation.Nullable;

import space.ralraro.android.R;
import space.ralraro.android.ui.BaseActivity;

/**
 * Shown when the server asks for a newer app version; the button opens the app's store page.
 */
public class UpdateAppActivity extends BaseActivity {

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update_app);
        findViewById(R.id.btn_update).setOnClickListener(v -> startActivity(
                new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName()))));
    }
}
