package space.ralraro.android.utils;

import android.view.View;
import android.view.ViewGroup;

public class ViewGroupUtils {

    /**
     * Each view takes the other's place in view1's parent.
     */
    public static void swapViews(View view1, View view2){
        ViewGroup parent = getParentGroup(view1);
        // If view2 has another parent, it is still moved into view1's parent.
        if(parent == null) { return; }

        int index1 = parent.indexOfChild(view1);
        int index2 = parent.indexOfChild(view2);
        removeFromParent(view1);
        removeFromParent(view2);

        // The lower place is filled first, so the higher index still counts the same children.
        if (index1 < index2) {
            parent.addView(view2, index1);
            parent.addView(view1, index2);
        } else {
            parent.addView(view1, index2);
            parent.addView(view2, index1);
        }

    }

    /**
     * True when view comes after other in their common parent.
     */
    public static boolean isBelow(View view, View other){
        ViewGroup parent = getParentGroup(view);
        return parent.indexOfChild(view) > parent.indexOfChild(other);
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
