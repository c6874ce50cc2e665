/*
 * Checks NavFragmentManager's static cache. Getters return one shared fragment of each kind, and
 * the CP fragment keeps the title from the call that created it. destoryFragment removes the
 * cached fragments that were added to an activity and drops every cached one, so later getters
 * build fresh instances, including one that was never added.
 */
package com.ixdetro.picasso.model.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.support.v4.app.FragmentActivity;

import com.ixdetro.picasso.view.nav.NavCPFragment;
import com.ixdetro.picasso.view.nav.NavHomeFragment;
import com.ixdetro.picasso.view.nav.NavVideoWpFragment;
import com.ixdetro.picasso.view.nav.NavWebFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NavFragmentManagerTest {

    @Test
    public void gettersReuseFragmentsUntilDestroyed() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        NavHomeFragment home = NavFragmentManager.getHomeFragment();
        NavCPFragment cp = NavFragmentManager.getCPFragment("first");
        assertSame(home, NavFragmentManager.getHomeFragment());
        // The cached fragment comes back, and its arguments still hold the first title.
        assertSame(cp, NavFragmentManager.getCPFragment("second"));
        assertEquals("first", cp.getArguments().getString(NavWebFragment.KEY_TITLE));
        // This getter returns nothing when no discover fragment is cached.
        assertNull(NavFragmentManager.getDiscoverFragment());

        activity.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, home).add(android.R.id.content, cp).commitNow();
        NavVideoWpFragment video = NavFragmentManager.getVideoWpFragment(); // never added
        NavFragmentManager.destoryFragment();
        // The removal may be queued as a transaction, so pending ones run before isAdded is
        // checked.
        activity.getSupportFragmentManager().executePendingTransactions();

        assertFalse(home.isAdded());
        assertFalse(cp.isAdded());
        assertNotSame(home, NavFragmentManager.getHomeFragment());
        assertNotSame(video, NavFragmentManager.getVideoWpFragment());
        // The rebuilt CP fragment takes the new title.
        assertEquals("second", NavFragmentManager.getCPFragment("second").getArguments().getString(NavWebFragment.KEY_TITLE));
    }
}
