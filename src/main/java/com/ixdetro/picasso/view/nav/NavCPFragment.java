/*
 * Plain Fragment that still gets its title argument through NavWebFragment.withTitle, under
 * KEY_TITLE.
 */
package com.ixdetro.picasso.view.nav;

import android.support.v4.app.Fragment;

/** 创作者平台 */
public class NavCPFragment extends Fragment {

    public static NavCPFragment instanceFragment(String title) {
        return NavWebFragment.withTitle(new NavCPFragment(), title);
    }
}
