/*
 * Custom toolbar that inflates a title bar and a search bar into itself and switches between them.
 * In search mode a TextWatcher reports every text change to the QueryListener. When a new query
 * reaches minSearchQueryLength, the watcher swaps in a progress indicator and posts
 * idleCheckRunnable on handler. The clear button then returns once queryDelay milliseconds pass
 * without further typing. Submits come from the search button or the keyboard's search action. The
 * view has to sit in an Activity context, because the async show helpers cast getContext() to
 * Activity.
 */
package space.ralraro.android.custom_view;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;

import space.ralraro.android.R;

public class AppToolbar extends FrameLayout {

  public interface QueryListener {

    void onQueryTextChange(String query);

    void onQueryTextSubmit(String query);
  }

  /**
   * Created without a Looper argument, so it posts to the thread that constructed the view.
   */
  public Handler handler = new Handler();
  /**
   * Milliseconds; used both as the delay before the idle check runs and as the idle threshold it
   * tests.
   */
  public long queryDelay = 1000;

  public FrameLayout rootLayout;
  public ViewGroup titleLayout;
  public ViewGroup searchLayout;
  public ImageButton backButton;
  public TextView titleView;
  public ImageButton actionButton;
  public ImageButton clearButton;
  public ImageButton searchButton;
  public ProgressBar searchProgress;
  public EditText searchEditText;
  /**
   * The query that last triggered the progress indicator. It is compared trimmed, so
   * whitespace-only edits do not retrigger it.
   */
  public String lastQuery;

  public QueryListener queryListener;
  /**
   * The default 0 lets every query length count, including empty text.
   */
  public int minSearchQueryLength = 0;

  /**
   * Time of the last qualifying text change, read by showClearButtonIfIdle.
   */
  public long lastQueryTime;
  /**
   * Kept so the next applySearchMode call can detach it before attaching a fresh one.
   */
  public TextWatcher searchWatcher;

  public AppToolbar(Context context, @Nullable AttributeSet attrs) {
    super(context, attrs);
    lastQuery = "";
    initViews();
  }

  private void showClearButtonIfIdle() {
    // Shows the clear button only once queryDelay has passed since the last typed text.
    if (System.currentTimeMillis() - lastQueryTime >= queryDelay) {
      showClearButtonAsync();
    }
  }

  private void showSoftKeyboard() {
    InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
    if (imm != null) {
      imm.showSoftInput(searchEditText, InputMethodManager.SHOW_IMPLICIT);
    }
  }

  private void onSearchFocusChanged(View view, boolean hasFocus) {
    // hasFocus is ignored, so the keyboard is requested on both gaining and losing focus. Posting
    // defers the request until the current focus change has been processed.
    searchEditText.post(this::showSoftKeyboard);
  }

  private void clearSearchText(View view) {
    searchEditText.setText("");
  }

  /**
   * Like the editor action path, does nothing while no listener is set.
   */
  private void submitSearch(View view) {
    if (queryListener != null) {
      queryListener.onQueryTextSubmit(searchEditText.getText().toString());
    }
  }

  /**
   * Returns true only when the search action is consumed. Other actions, and every action while no
   * listener is set, return false so the editor's default handling proceeds.
   */
  private boolean onSearchEditorAction(TextView view, int actionId, KeyEvent keyEvent) {
    if (queryListener != null && actionId == EditorInfo.IME_ACTION_SEARCH) {
      InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
      if (imm != null) {
        imm.hideSoftInputFromWindow(getRootView().getWindowToken(), 0);
      }
      queryListener.onQueryTextSubmit(searchEditText.getText().toString());
      return true;
    }
    return false;
  }

  /**
   * The clear button, search button and progress bar share one slot; each of these two helpers
   * leaves exactly one of them visible.
   */
  private void showClearButton() {
    clearButton.setVisibility(VISIBLE);
    searchButton.setVisibility(INVISIBLE);
    searchProgress.setVisibility(INVISIBLE);
  }

  private void showSearchProgress() {
    clearButton.setVisibility(INVISIBLE);
    searchButton.setVisibility(INVISIBLE);
    searchProgress.setVisibility(VISIBLE);
  }

  /**
   * Installs the focus listener first, so the requestFocus that follows brings up the keyboard.
   */
  public void focusSearchField() {
    if (searchEditText != null) {
      searchEditText.setOnFocusChangeListener(this::onSearchFocusChanged);
      searchEditText.requestFocus();
    }
  }

  /**
   * Each call with searchVisible true replaces the TextWatcher added by the call before.
   */
  public void applySearchMode(boolean searchVisible, boolean animated) {
    searchLayout.setVisibility(searchVisible ? VISIBLE : INVISIBLE);
    titleLayout.setVisibility(searchVisible ? INVISIBLE : VISIBLE);

    if (searchVisible) {
      clearButton.setOnClickListener(this::clearSearchText);
      searchButton.setOnClickListener(this::submitSearch);
      // Removing the old watcher first prevents watchers from stacking, which would report every
      // change more than once.
      searchEditText.removeTextChangedListener(searchWatcher);
      searchWatcher = new TextWatcher() {
        @Override
        public void afterTextChanged(Editable editable) {
          // Equivalent to length >= minSearchQueryLength. With a minimum of 3, "ab" shows the
          // clear button at once, while "abc" records the time and schedules the idle check
          // queryDelay later.
          if (editable.length() > minSearchQueryLength - 1) {
            lastQueryTime = System.currentTimeMillis();
            handler.postDelayed(idleCheckRunnable, queryDelay);
          } else {
            showClearButtonAsync();
          }
        }

        @Override
        public void beforeTextChanged(CharSequence text, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence text, int start, int before, int count) {
          // Reads the field rather than the text argument. The listener hears every change, even
          // below the minimum length.
          String query = searchEditText.getText().toString();
          if (queryListener != null) {
            queryListener.onQueryTextChange(query);
          }

          // Example: with lastQuery "cat", typing "cat " trims to the same text, so progress is
          // not shown and any pending idle check is kept.
          if (query.length() >= minSearchQueryLength && !lastQuery.trim().equals(query.trim())) {

            showSearchProgressAsync();
            // onTextChanged runs before afterTextChanged, so dropping pending checks here leaves
            // the one posted right after as the only one.
            handler.removeCallbacks(idleCheckRunnable);
            lastQuery = query;
          }
        }
      };
      searchEditText.addTextChangedListener(searchWatcher);
      searchEditText.setOnEditorActionListener(this::onSearchEditorAction);
    }
  }

  /**
   * A single instance, so removeCallbacks matches exactly what postDelayed queued.
   */
  public Runnable idleCheckRunnable = this::showClearButtonIfIdle;

  /**
   * runOnUiThread runs immediately when already on the UI thread and posts otherwise; the cast
   * fails if the context is not an Activity.
   */
  public void showClearButtonAsync() {
    ((Activity) getContext()).runOnUiThread(this::showClearButton);
  }

  public void showSearchProgressAsync() {
    ((Activity) getContext()).runOnUiThread(this::showSearchProgress);
  }

  public void clearSearchFocus() {
    if (searchEditText != null) {
      searchEditText.requestFocus();
      InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
      if (imm != null) {
        imm.hideSoftInputFromWindow(getWindowToken(), 0);
      }
    }
  }

  /**
   * Inflation attaches the layout directly to this view. Every view field stays null until this
   * runs, which is why both constructors call it before any setter can be used.
   */
  public final void initViews() {
    FrameLayout.inflate(getContext(), R.layout.app_toolbar, this);
    rootLayout = findViewById(R.id.toolbar_root);
    titleLayout = findViewById(R.id.toolbar_title_layout);
    searchLayout = findViewById(R.id.toolbar_search_layout);

    titleView = findViewById(R.id.toolbar_title);
    backButton = findViewById(R.id.toolbar_back_button);
    actionButton = findViewById(R.id.toolbar_action);

    clearButton = findViewById(R.id.toolbar_clear_button);
    searchButton = findViewById(R.id.toolbar_search_button);

    searchProgress = findViewById(R.id.toolbar_search_progress);
    searchEditText = findViewById(R.id.toolbar_search_edit_text);
  }

  public void setActionImageResource(@DrawableRes int resId) {
    actionButton.setImageResource(resId);
  }

  public void setBackButtonEnabled(boolean enabled) {
    backButton.setVisibility(enabled ? VISIBLE : INVISIBLE);
  }

  public void setBackButtonImageResource(@DrawableRes int resId) {
    backButton.setImageResource(resId);
  }

  public void setBackground(@DrawableRes int resId) {
    rootLayout.setBackgroundResource(resId);
  }

  public void setMinSearchQueryLength(int minSearchQueryLength) {
    this.minSearchQueryLength = minSearchQueryLength;
  }

  public void setOnActionClick(OnClickListener clickListener) {
    actionButton.setOnClickListener(clickListener);
  }

  public void setOnBackButtonClick(OnClickListener clickListener) {
    backButton.setOnClickListener(clickListener);
  }

  public void setQueryListener(QueryListener queryListener) {
    this.queryListener = queryListener;
  }

  /**
   * Disabling only swaps visibility; the watcher and click listeners stay attached.
   */
  public void setSearchEnabled(boolean enabled) {
    applySearchMode(enabled, false);
  }

  public void setTitle(String title) {
    titleView.setText(title);
  }

  /**
   * Unlike applySearchMode, this also toggles the title text view itself.
   */
  public void setTitleEnabled(boolean enabled) {
    titleLayout.setVisibility(enabled ? VISIBLE : INVISIBLE);
    titleView.setVisibility(enabled ? VISIBLE : INVISIBLE);
    searchLayout.setVisibility(enabled ? INVISIBLE : VISIBLE);
  }

  public void setTitle(@StringRes int resId) {
    titleView.setText(resId);
  }

  public AppToolbar(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    lastQuery = "";
    initViews();
  }
}
