/*
 * Drives HomeActivity against a local AdServer that serves nothing, so the default splash runs.
 * The first test launches from the package's launcher intent, sees the SplashFragment tag, waits
 * for the splash to remove itself, and then finds NavFragmentManager's home fragment visible in
 * home_container; destroying the activity clears the static hasInstance and detaches that
 * fragment. The second test recreates the activity during the splash and checks that exactly one
 * splash remains and still ends.
 */
package com.ixdetro.picasso.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.app.Fragment;

import adserver.AdServer;

import com.androidesk.R;
import com.ixdetro.picasso.model.manager.NavFragmentManager;
import com.ixdetro.picasso.view.splash.SplashFragment;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import testsupport.Host;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    /**
     * Started inside each test, so tearDown checks it for null.
     */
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
        // getLaunchIntentForPackage returns null unless the manifest declares a launcher entry.
        assertNotNull(launch);
        ActivityController<HomeActivity> controller =
                Robolectric.buildActivity(HomeActivity.class, launch).setup();
        final HomeActivity activity = controller.get();
        // A static flag that is true while an instance is alive.
        assertTrue(HomeActivity.hasInstance);
        assertNotNull(activity.getSupportFragmentManager().findFragmentByTag("SplashFragment"));
        // A first start must not log the repeat-splash event.
        assertFalse(ShadowLog.getLogsForTag("MobclickAgent").stream().anyMatch(l -> l.msg.contains("splash_show_again")));

        Host.until(() -> activity.getSupportFragmentManager().findFragmentByTag("SplashFragment") == null);
        Fragment home = activity.getSupportFragmentManager().findFragmentById(R.id.home_container);
        // The container holds the very instance that NavFragmentManager caches.
        assertSame(NavFragmentManager.getHomeFragment(), home);
        assertTrue(home.isVisible());

        controller.pause().stop().destroy();
        // Destroying the activity clears the flag and takes the home fragment off.
        assertFalse(HomeActivity.hasInstance);
        assertFalse(home.isAdded());
    }

    // 开屏中旋转：只留恢复的那个开屏，它照常倒计时结束
    @Test
    public void recreatedDuringSplashKeepsOneSplashThatEnds() throws Exception {
        server = Host.server(tmp.getRoot());
        // recreate runs right after setup, while the splash is still showing.
        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class).setup().recreate();
        final HomeActivity activity = controller.get();
        // Counts splash instances among all fragments, since a tag lookup would find only one even
        // if two existed.
        assertEquals(1, activity.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof SplashFragment).count());

        Host.until(() -> activity.getSupportFragmentManager().findFragmentByTag("SplashFragment") == null);
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.home_container).isVisible());
        controller.pause().stop().destroy();
    }
}
