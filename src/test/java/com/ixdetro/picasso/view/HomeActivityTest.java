package com.ixdetro.picasso.view;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.app.Fragment;

import adserver.AdServer;

import com.androidesk.R;
import com.ixdetro.picasso.model.manager.NavFragmentManager;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import testsupport.Host;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private AdServer server;

    @After
    public void tearDown() {
        if (server != null) {
            server.stop();
        }
    }

    @Test
    public void launcherIntentShowsSplashThenHome() throws Exception {
        server = Host.server(tmp.getRoot()); // no config, no ads: the default splash
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        assertNotNull(launch);
        ActivityController<HomeActivity> controller =
                Robolectric.buildActivity(HomeActivity.class, launch).setup();
        final HomeActivity activity = controller.get();
        assertTrue(HomeActivity.hasInstance);
        assertNotNull(activity.getSupportFragmentManager().findFragmentByTag("SplashFragment"));

        Host.until(() -> activity.getSupportFragmentManager().findFragmentByTag("SplashFragment") == null);
        Fragment home = activity.getSupportFragmentManager().findFragmentById(R.id.home_container);
        assertSame(NavFragmentManager.getHomeFragment(), home);
        assertTrue(home.isVisible());

        controller.pause().stop().destroy();
        assertFalse(HomeActivity.hasInstance);
        assertFalse(home.isAdded());
    }
}
