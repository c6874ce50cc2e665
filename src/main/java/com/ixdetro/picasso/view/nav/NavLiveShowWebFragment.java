/*
 * NavWebFragment subclass whose factory stores its title argument via withTitle.
 */
package com.ixdetro.picasso.view.nav;

public class NavLiveShowWebFragment extends NavWebFragment {

    public static NavLiveShowWebFragment instanceFragment(String title) {
        return withTitle(new NavLiveShowWebFragment(), title);
    }
}
