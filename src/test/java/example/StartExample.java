/*
 * Runs the app once from its launcher intent against AdServer serving stubs/adserver-data, and
 * saves what the screen shows. The run helper steps the main looper 20 ms at a time, running any
 * FileDownloader service the app started, until a condition holds. png lays a view out at full
 * screen size and draws it into a bitmap file. The test waits for the lkme image to replace the
 * placeholder in the splash dialog and captures it twice around a 500 ms pause; it then waits for
 * the splash fragment to go and captures home.
 */
package example;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import adserver.AdServer;

import com.androidesk.R;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.ixdetro.picasso.view.HomeActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import testsupport.Host;

/**
 * The start (README): the host's part only. The stand-in ad server serves stubs/adserver-data on
 * the settings' port, HomeActivity starts from its launcher intent, and the main looper runs until
 * the splash ends by itself. Writes target/start/splash.png and target/start/home.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartExample {

    @Test
    public void start() throws Exception {
        // Relative to the working directory, like target/start below.
        AdServer server = Host.server(new File("stubs/adserver-data"));
        try {
            Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                    .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
            FragmentActivity home = Robolectric.buildActivity(HomeActivity.class, launch).setup().get();
            File dir = new File("target/start");
            dir.mkdirs();

            // The splash is a DialogFragment, so its views sit in the dialog's window, not the
            // activity's.
            DialogFragment splash = (DialogFragment) home.getSupportFragmentManager().findFragmentByTag("SplashFragment");
            run(() -> {
                ViewGroup lkme = splash.getDialog().findViewById(R.id.splash_collection_fl_lkme);
                Drawable shown = lkme.getChildCount() > 0 ? ((ImageView) lkme.getChildAt(0)).getDrawable() : null;
                return shown instanceof GlideDrawable || shown instanceof TransitionDrawable; // not the placeholder
            }, 20000);
            // The dialog's decor view covers its whole window.
            View splashView = splash.getDialog().getWindow().getDecorView();
            File splashPng = png(splashView, new File(dir, "splash.png")); // this first draw starts Glide's cross-fade
            // The condition is always false, so this just runs 500 ms of looper time (25 steps)
            // for the cross-fade to finish; the second png overwrites the first.
            run(() -> false, 500);
            png(splashView, splashPng);
            System.out.println("splash: " + splashPng.getAbsolutePath());

            // The splash removes itself; this allows up to 30000 ms of looper time.
            run(() -> home.getSupportFragmentManager().findFragmentByTag("SplashFragment") == null, 30000);
            File homePng = png(home.getWindow().getDecorView(), new File(dir, "home.png"));
            System.out.println("home: " + homePng.getAbsolutePath());
        } finally {
            server.stop();
        }
    }

    /** Runs the main looper, and the services the app starts, until cond holds or maxMillis of looper time pass. */
    private static void run(BooleanSupplier cond, long maxMillis) throws InterruptedException {
        // The condition is checked before each step, so the loop returns at once if it already
        // holds; with maxMillis 20000 there are at most 1000 steps. The 5 ms sleep gives
        // background threads real time.
        for (long t = 0; t < maxMillis && !cond.getAsBoolean(); t += 20) {
            Host.runStartedServices();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(5);
        }
    }

    private static File png(View view, File file) throws Exception {
        // Measured at exactly the screen size, so the capture does not depend on an earlier
        // layout.
        int w = view.getResources().getDisplayMetrics().widthPixels;
        int h = view.getResources().getDisplayMetrics().heightPixels;
        view.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, w, h);
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        // Real pixels need the NATIVE graphics mode set on the class.
        view.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality value has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }
}
