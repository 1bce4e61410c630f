/*
 * Contract for a presenter that can reload its network-backed content.
 */
package space.ralraro.android.ui;

public interface NetworkPresenter {
  void reload();
}
