/*
 * Contract for a view that shows or hides a network error.
 */
package space.ralraro.android.ui;

public interface NetworkView {
  void showNetworkError();
  void hideNetworkError();
}
