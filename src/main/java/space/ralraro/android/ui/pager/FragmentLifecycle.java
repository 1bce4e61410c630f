/*
 * Callbacks a pager page receives when it is swiped into view or out of view.
 */
package space.ralraro.android.ui.pager;

public interface FragmentLifecycle {

    void onBecomeVisible();

    void onBecomeHidden();
}
