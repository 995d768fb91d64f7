package com.cylerix.android.baseui;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

/**
 * The superclass of BaseFragment, only there to declare onViewCreated with a nullable view.
 * androidx marks the view @NonNull, and Kotlin refuses an override that takes View? of it, while
 * the pages override onViewCreated(view: View?, savedInstanceState: Bundle?). Java may redeclare
 * the parameter @Nullable, and the Kotlin classes below then override this declaration.
 */
public abstract class NullableViewFragment extends Fragment {

    @Override
    public void onViewCreated(@Nullable View view, @Nullable Bundle savedInstanceState) {
        if (view != null) {
            super.onViewCreated(view, savedInstanceState);
        }
    }
}
