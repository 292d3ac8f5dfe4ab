/*
 * Fragment that only inflates a fixed layout as its view.
 */
package com.dradeno.yygk.app.driver.modules.views.ad;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dradeno.yygk.app.driver.R;

/**
 * 广告页2
 */
public class Ad2Fragment extends Fragment {

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the FragmentManager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.ad_fragment_2, container, false);
    }
}
