/*
 * Home tab fragment that only inflates nav_home_fragment, passing false for attachToRoot because
 * the fragment manager attaches the returned view itself.
 */
package com.ixdetro.picasso.view.nav;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.androidesk.R;

/** 首页 */
public class NavHomeFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.nav_home_fragment, container, false);
    }
}
