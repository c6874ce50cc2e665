/*
 * NavWebFragment subclass; its factory only attaches the title argument via withTitle.
 */
package com.ixdetro.picasso.view.nav;

public class NavOneBuyWebFragment extends NavWebFragment {

    public static NavOneBuyWebFragment instanceFragment(String title) {
        return withTitle(new NavOneBuyWebFragment(), title);
    }
}
