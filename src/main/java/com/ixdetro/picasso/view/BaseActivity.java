/*
 * Common FragmentActivity parent for the app's screens; it adds no behavior of its own.
 */
package com.ixdetro.picasso.view;

import android.support.v4.app.FragmentActivity;

public class BaseActivity extends FragmentActivity {
}
