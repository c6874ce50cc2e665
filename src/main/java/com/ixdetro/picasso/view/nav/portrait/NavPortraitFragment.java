/*
 * Empty Fragment subclass defining no members.
 */
package com.ixdetro.picasso.view.nav.portrait;

import android.support.v4.app.Fragment;

public class NavPortraitFragment extends Fragment {
}
