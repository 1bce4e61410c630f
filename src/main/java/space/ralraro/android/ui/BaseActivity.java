package space.ralraro.android.ui;

import android.content.Context;

import androidx.appcompat.app.AppCompatActivity;

import space.ralraro.android.GiftsApplication;
import space.ralraro.android.global.Global;

/**
 * Every screen's base: it runs in the app's chosen locale and is Global's current activity while
 * it is in front.
 */
public class BaseActivity extends AppCompatActivity {

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(GiftsApplication.localeManager.getLocalizedContext(base));
    }

    @Override
    protected void onResume() {
        super.onResume();
        Global.setCurrentActivity(this);
    }
}
