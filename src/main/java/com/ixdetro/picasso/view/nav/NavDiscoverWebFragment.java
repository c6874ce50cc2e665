/*
 * NavWebFragment subclass whose factory stores the title argument through withTitle.
 */
package com.ixdetro.picasso.view.nav;

public class NavDiscoverWebFragment extends NavWebFragment {

    public static NavDiscoverWebFragment instanceFragment(String title) {
        return withTitle(new NavDiscoverWebFragment(), title);
    }
}
