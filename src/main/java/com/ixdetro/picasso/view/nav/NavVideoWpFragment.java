/*
 * Empty Fragment subclass with nothing overridden or added.
 */
package com.ixdetro.picasso.view.nav;

import android.support.v4.app.Fragment;

public class NavVideoWpFragment extends Fragment {
}
