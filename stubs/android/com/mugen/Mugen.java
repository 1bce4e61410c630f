// Stand-in for the Mugen endless-scroll library, which no registry here serves.
package com.mugen;

import androidx.recyclerview.widget.RecyclerView;

import com.mugen.attachers.BaseAttacher;

public class Mugen {
    public static BaseAttacher with(RecyclerView recyclerView, MugenCallbacks callbacks) {
        return new BaseAttacher(recyclerView, callbacks);
    }
}
