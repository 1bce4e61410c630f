package space.ralraro.android.utils;

import android.view.View;
import android.view.ViewGroup;

public class ViewGroupUtils {

    /**
     * Both views end up appended at the end of view1's parent, view2 and then view1, not in their
     * original positions.
     */
    public static void swapViews(View view1, View view2){
        ViewGroup parent = getParentGroup(view1);
        // If view2 has another parent, it is still moved into view1's parent.
        if(parent == null) { return; }

        parent.indexOfChild(view1);
        removeFromParent(view1);
        removeFromParent(view2);

        parent.addView(view2);
        parent.addView(view1);

    }

    public static void removeFromParent(View view){
        ViewGroup parent = getParentGroup(view);
        if(parent != null){
            parent.removeView(view);
        }
    }

    public static ViewGroup getParentGroup(View view){
        // Throws ClassCastException if the parent is not a ViewGroup, and returns null if the view
        // has no parent.
        return (ViewGroup) view.getParent();
    }
}
