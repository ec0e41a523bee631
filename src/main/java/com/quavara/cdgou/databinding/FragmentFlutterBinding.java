// What Android's view binding generates from res/layout/fragment_flutter.xml.
package com.quavara.cdgou.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import com.quavara.cdgou.R;

public final class FragmentFlutterBinding implements ViewBinding {
    @NonNull
    private final FrameLayout rootView;
    @NonNull
    public final FrameLayout flutterLayout;

    private FragmentFlutterBinding(@NonNull FrameLayout rootView, @NonNull FrameLayout flutterLayout) {
        this.rootView = rootView;
        this.flutterLayout = flutterLayout;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentFlutterBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.fragment_flutter, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentFlutterBinding bind(@NonNull View rootView) {
        return new FragmentFlutterBinding((FrameLayout) rootView, (FrameLayout) rootView);
    }
}
