/*
 * Lets the user pick a language and a country, then saves both and restarts the app from the
 * splash screen. onCreate starts the country request in the background and fills the language
 * spinner at once from the supported list; the country spinner is filled when the response arrives
 * on the main thread. Each spinner preselects the saved value, or shows a trailing hint entry when
 * nothing is saved. One selection listener writes the picked codes into selectedLanguage and
 * selectedCountry, which the confirm button checks before saving.
 */
package space.ralraro.android.ui.localization;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import androidx.annotation.Nullable;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

import space.ralraro.android.GiftsApplication;
import space.ralraro.android.R;
import space.ralraro.android.data.NetworkManager;
import space.ralraro.android.data.api.client.ApiClient;
import space.ralraro.android.data.api.entities.Country;
import space.ralraro.android.data.api.entities.CountryListResponse;
import space.ralraro.android.data.api.entities.Language;
import space.ralraro.android.databinding.ActivityLocalizationBinding;
import space.ralraro.android.ui.BaseActivity;
import space.ralraro.android.ui.splash.SplashActivity;
import space.ralraro.android.utils.LocaleUtil;

public class LocalizationActivity extends BaseActivity {

    public ActivityLocalizationBinding binding;

    /**
     * Null until the user picks an item; onViewClicked refuses to continue while either code is
     * null.
     */
    public String selectedCountry;

    public String selectedLanguage;

    public List<Country> countries;
    public List<Language> languages;

    public NetworkManager networkManager;

    /**
     * Shared by both spinners and dispatched by view id. The position indexes the same lists the
     * adapters were built from, so those lists must already be assigned when a selection is
     * delivered.
     */
    public AdapterView.OnItemSelectedListener itemSelectedListener = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            switch (parent.getId()) {
                case R.id.spinner_language: {
                    selectedLanguage = languages.get(position).getCode();
                    binding.tvErrorLanguage.setVisibility(View.INVISIBLE);
                    break;
                }
                case R.id.spinner_country: {
                    selectedCountry = countries.get(position).getCode();
                    binding.tvErrorCountry.setVisibility(View.INVISIBLE);
                    break;
                }
            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {

        }
    };

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        binding = ActivityLocalizationBinding.inflate(getLayoutInflater());

        setContentView(binding.getRoot());

        networkManager = new NetworkManager(this);

        loadCountries();
        showLanguages();
    }

    /**
     * Runs on the main thread because of observeOn in loadCountries, so views can be touched
     * directly.
     */
    private void onCountriesLoaded(CountryListResponse countries) throws Exception {
        binding.pbCountry.setVisibility(View.GONE);
        showCountries(countries.getCountries());
    }

    /**
     * Hides the progress bar and shows the list error in the country error label; the country
     * spinner gets no adapter in this case.
     */
    private void onCountriesError(Throwable throwable) throws Exception {
        binding.pbCountry.setVisibility(View.GONE);
        binding.tvErrorCountry.setText(R.string.text_error_list_country);
        binding.tvErrorCountry.setVisibility(View.VISIBLE);
    }

    /**
     * Отображение стран с выбором страны, сохранённой в {@link LocaleManager}
     **/
    public final void showCountries(List<Country> countries) {
        this.countries = countries;

        // With nothing saved, a hint item is appended to the countries list through the adapter
        // and hidden from the count, and selecting position getCount() points at that hidden hint.
        // E.g. with 10 countries plus the hint, the count is 10 and the selection is 10.
        String c = GiftsApplication.localeManager.getCountry();
        if (TextUtils.isEmpty(c)) {
            SpinnerAdapter<Country> adapter = createCountryAdapter(true);

            adapter.add(new Country(getString(R.string.spinner_hint_choose), null));

            binding.spinnerCountry.setAdapter(adapter);
            binding.spinnerCountry.setSelection(adapter.getCount());
        } else {
            SpinnerAdapter<Country> adapter = createCountryAdapter(false);

            binding.spinnerCountry.setAdapter(adapter);

            // findCountryIndex returns -1 when the saved code is not in the list.
            int index = findCountryIndex(c);
            binding.spinnerCountry.setSelection(index);
        }
    }

    /**
     * Отображение языков с выбором языка, сохранённого в {@link LocaleManager}
     **/
    public final void showLanguages() {
        // Languages come from a local list, so unlike countries they are ready immediately.
        languages = LocaleUtil.getSupportedLanguages();

        String l = GiftsApplication.localeManager.getLanguage();
        if (TextUtils.isEmpty(l)) {
            SpinnerAdapter<Language> adapter = createLanguageAdapter(true);

            adapter.add(new Language(getString(R.string.spinner_hint_choose), null));

            binding.spinnerLanguage.setAdapter(adapter);
            binding.spinnerLanguage.setSelection(adapter.getCount());
        } else {
            SpinnerAdapter<Language> adapter = createLanguageAdapter(false);

            binding.spinnerLanguage.setAdapter(adapter);

            int index = findLanguageIndex(l);
            binding.spinnerLanguage.setSelection(index);
        }

        // Listeners for both spinners and the confirm button are attached here, so they are in
        // place before the country adapter arrives.
        binding.spinnerLanguage.setOnItemSelectedListener(itemSelectedListener);
        binding.spinnerCountry.setOnItemSelectedListener(itemSelectedListener);

        binding.btnConfirm.setOnClickListener(this::onViewClicked);
    }

    @SuppressLint("CheckResult")
    public final void loadCountries() {
        binding.pbCountry.setVisibility(View.VISIBLE);

        // Only warns; the request is still sent, and a failure reaches onCountriesError.
        if (!networkManager.isConnectedOrConnecting()) {
            Toast.makeText(this, R.string.error_no_internet, Toast.LENGTH_SHORT).show();
        }

        // Runs the request on the IO scheduler and delivers the result or the error on the main
        // thread; the subscription is not kept.
        ApiClient.getInstance().getCountries()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onCountriesLoaded, this::onCountriesError);
    }

    /**
     * exclude is passed on as hideLast, so true hides the last item of countries, which is where
     * the hint is appended.
     */
    public final SpinnerAdapter<Country> createCountryAdapter(boolean exclude) {
        return new SpinnerAdapter<>(this,
                android.R.layout.simple_spinner_dropdown_item,
                countries,
                exclude);
    }

    /**
     * Linear search by code that returns the first match, or -1 for a null or empty list or when
     * nothing matches.
     */
    public final int findCountryIndex(String code) {
        if (countries != null && !countries.isEmpty()) {
            for (int i = 0; i < countries.size(); ++i) {
                if (countries.get(i).getCode().equals(code)) {
                    return i;
                }
            }
        }
        return -1;
    }

    public final SpinnerAdapter<Language> createLanguageAdapter(boolean exclude) {
        return new SpinnerAdapter<>(this,
                android.R.layout.simple_spinner_dropdown_item,
                languages,
                exclude);
    }

    public final int findLanguageIndex(String code) {
        if (languages != null && !languages.isEmpty()) {
            for (int i = 0; i < languages.size(); ++i) {
                if (languages.get(i).getCode().equals(code)) {
                    return i;
                }
            }
        }
        return -1;
    }

    /**
     * The language is saved and applied first, then the country is saved, then the splash is
     * opened. With kill set, the process exits right after the splash is started.
     */
    public final void saveAndRestart(String country, String language, boolean kill) {
        GiftsApplication.localeManager.setLanguageAndApply(LocalizationActivity.this, language);
        GiftsApplication.localeManager.saveCountry(LocalizationActivity.this, country);
        openSplash();
        if (kill) {
            System.exit(0);
        }
    }

    public final void openSplash() {
        // NEW_TASK with CLEAR_TASK removes every activity in the task so the splash starts alone,
        // and the zero transitions suppress the animation.
        startActivity(new Intent(this, SplashActivity.class)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
        overridePendingTransition(0, 0);
    }

    @Override
    public void onBackPressed() {
        // Closes this activity and all activities below it in the task, instead of returning to a
        // previous screen.
        finishAffinity();
    }

    public void onViewClicked(View view) {
        // The country is checked first, so when both are missing only the country error shows
        // until a country is picked.
        if (null == selectedCountry) {
            binding.tvErrorCountry.setVisibility(View.VISIBLE);
            return;
        }
        if (null == selectedLanguage) {
            binding.tvErrorLanguage.setVisibility(View.VISIBLE);
            return;
        }
        saveAndRestart(selectedCountry, selectedLanguage, false);
    }
}
