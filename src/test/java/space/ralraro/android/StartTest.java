package space.ralraro.android;

import static org.junit.Assert.*;

import android.content.Intent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import space.ralraro.android.global.Global;
import space.ralraro.android.ui.pager.PagerActivity;
import space.ralraro.android.ui.privacy.PrivacyActivity;
import space.ralraro.android.ui.splash.SplashActivity;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Before
    public void host() {
        Host.start();
    }

    private static void launch() {
        Robolectric.buildActivity(SplashActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup();
        Host.settle();
    }

    @Test
    public void firstLaunchOpensPrivacyAndConsentOpensHome() {
        launch();
        PrivacyActivity privacy = Host.next();
        assertNotNull(privacy);
        privacy.findViewById(R.id.btn_start).performClick();
        Host.settle();
        SplashActivity splash = Host.next();
        assertNotNull(splash);
        Object home = Host.next();
        assertTrue(String.valueOf(home), home instanceof PagerActivity);
        assertEquals("UA-000000-1", Global.getSavedConfig().getGoogleAnalyticsConfig().tid());
    }
}
