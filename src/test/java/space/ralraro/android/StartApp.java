package space.ralraro.android;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import space.ralraro.android.ui.privacy.PrivacyActivity;
import space.ralraro.android.ui.splash.SplashActivity;

/**
 * The README's start command (kept out of the normal test run): starts the app the way the
 * Android host would and, for every screen it reaches, prints its texts and saves a PNG under
 * target/screens/. -Dlink=URL starts it from a link, -Dpush=key=value,key=value with push extras,
 * -Dconsent=true taps Start on the privacy screen as the user would (and then opens the link again,
 * since the app restarts without it).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {
    private int screen;

    @Test
    public void start() throws IOException {
        Host.start();
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        String link = System.getProperty("link", ""), push = System.getProperty("push", "");
        if (!link.isEmpty()) intent = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
        for (String pair : push.split(",")) {
            if (pair.contains("=")) intent.putExtra(pair.substring(0, pair.indexOf('=')), pair.substring(pair.indexOf('=') + 1));
        }
        boolean consented = false;
        Activity activity = Robolectric.buildActivity(SplashActivity.class, intent).setup().get();
        Host.settle();
        while (activity != null) {
            show(activity);
            if (activity instanceof PrivacyActivity && Boolean.getBoolean("consent")) {
                activity.findViewById(R.id.btn_start).performClick();
                Host.settle();
                consented = true;
            }
            activity = Host.next();
            if (activity == null && consented && !link.isEmpty()) {
                // the privacy screen restarts the app without the link: the user opens it again
                consented = false;
                activity = Robolectric.buildActivity(SplashActivity.class, intent).setup().get();
                Host.settle();
            }
        }
    }

    private void show(Activity activity) throws IOException {
        save(activity.getClass().getSimpleName(), activity.getWindow().getDecorView());
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing() && dialog.getOwnerActivity() == activity) {
            save(activity.getClass().getSimpleName() + "-dialog", dialog.getWindow().getDecorView());
        }
    }

    private void save(String name, View root) throws IOException {
        if (root.getWidth() == 0) {
            root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
            root.layout(0, 0, 720, 1280);
        }
        StringBuilder texts = new StringBuilder();
        collect(root, texts);
        System.out.println("SCREEN " + (++screen) + " " + name + ":" + texts);
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File dir = new File("target/screens");
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, screen + "-" + name + ".png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    private static void collect(View view, StringBuilder texts) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.append(" [").append(((TextView) view).getText()).append(']');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), texts);
        }
    }
}
