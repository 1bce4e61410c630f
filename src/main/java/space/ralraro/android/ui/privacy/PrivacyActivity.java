/*
 * Gates entry on acceptance of the privacy policy. onCreate shows a consent text whose trailing
 * policy title is a tappable link, and the start button records acceptance before handing off to
 * the splash screen. Closing the screen or pressing back exits the whole task instead of returning
 * to an earlier screen.
 */
package space.ralraro.android.ui.privacy;

import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.view.View;
import android.widget.TextView;

import space.ralraro.android.R;
import space.ralraro.android.databinding.ActivityPrivacyBinding;
import space.ralraro.android.ui.BaseActivity;
import space.ralraro.android.ui.splash.SplashActivity;
import space.ralraro.android.utils.PreferenceUtils;

public class PrivacyActivity extends BaseActivity {
    public ActivityPrivacyBinding binding;

    @Override
    public void onBackPressed() {
        // finishAffinity closes this activity and the ones below it in the same task, so back does
        // not reveal anything behind the consent screen.
        finishAffinity();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ActivityPrivacyBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());


        showPolicyText(binding.tvPrivacy);
        binding.btnStart.setOnClickListener(this::onViewClicked);
        binding.ivClose.setOnClickListener(this::onViewClicked);
    }

    public void onViewClicked(View view) {
        int id = view.getId();
        if (id == R.id.btn_start) {
            // Acceptance is stored before the splash screen opens, so that screen and later
            // launches can read it.
            PreferenceUtils.setPrivacyPolicy(true);
            Intent intent = new Intent(this, SplashActivity.class);
            startActivity(intent);
            // finish drops this screen from the stack, so back from the splash screen does not
            // return here; overridePendingTransition(0, 0) suppresses the switch animation.
            finish();
            overridePendingTransition(0, 0);
        } else if (id == R.id.iv_close) {
            finishAffinity();
        }
    }

    public final void showPolicyText(TextView view) {
        String text = getString(R.string.text_start_policy);
        String policyText = getString(R.string.text_policy_privacy);
        // The newline puts the policy title on its own line after the intro text.
        String content = text + "\n" + policyText;
        SpannableString spannableString = new SpannableString(content);
        // The span covers only the last policyText.length() characters, that is the policy title.
        // For example, a 10-character intro plus the newline plus a 6-character title gives length
        // 17 and a span from 11 to 17.
        spannableString.setSpan(new URLSpan("https://app.example/html/privacy_policy.html"), spannableString.length() - policyText.length(), spannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        view.setText(spannableString);
        // LinkMovementMethod makes the URLSpan react to taps; without it the link is only styled.
        view.setMovementMethod(LinkMovementMethod.getInstance());
    }

}
