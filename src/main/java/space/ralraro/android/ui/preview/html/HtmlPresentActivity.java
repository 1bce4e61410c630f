package space.ralraro.android.ui.preview.html;

import android.os.Bundle;

import androidx.annotation.Nullable;

import space.ralraro.android.R;
import space.ralraro.android.custom_view.SmartWebView;
import space.ralraro.android.domain.model.Gift;
import space.ralraro.android.ui.BaseActivity;

/**
 * Shows an HTML gift's page from its original URL, for a received gift and one being sent alike.
 */
public class HtmlPresentActivity extends BaseActivity {

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_html_present);
        Gift gift = (Gift) getIntent().getSerializableExtra("PRESENT_KEY");
        SmartWebView webView = findViewById(R.id.webView);
        if (gift != null) {
            webView.loadUrl(gift.getOriginalUrl());
        }
    }
}
