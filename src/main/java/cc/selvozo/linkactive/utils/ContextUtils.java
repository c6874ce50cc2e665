/*
 * Offers small Android helpers: a process-wide counter for unique ids, and dp and sp to pixel
 * conversion. It also asks the package manager whether an intent has a target activity and whether
 * a named service is declared in the app's own manifest.
 */
package cc.selvozo.linkactive.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;
import android.util.TypedValue;

import cc.selvozo.linkactive.referral.PrefHelper;

import java.util.concurrent.atomic.AtomicInteger;

public class ContextUtils {
    /**
     * Shared by every caller of nextId; it starts at 1, so the first id handed out is 1.
     */
    private static final AtomicInteger idCounter = new AtomicInteger(1);

    public ContextUtils() {
    }

    /**
     * Returns the current counter and advances it, retrying whenever another thread changed the
     * counter between get and compareAndSet. Ids stay in 1..16777215: at 16777215 that value is
     * returned and the counter wraps to 1, so 0 is never returned.
     */
    public static int nextId() {
        int current;
        int next;
        do {
            current = idCounter.get();
            next = current + 1;
            if (next > 16777215) {
                next = 1;
            }
        } while (!idCounter.compareAndSet(current, next));
        return current;
    }

    public static int dpToPx(Context context, float dimension) {
        // The cast truncates: 1.5dp at density 3.0 is 4.5px, which becomes 4.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dimension, context.getResources().getDisplayMetrics());
    }

    public static int spToPx(Context context, float sp) {
        // The user's font scale is included. The result is truncated like dpToPx.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, context.getResources().getDisplayMetrics());
    }

    /**
     * MATCH_DEFAULT_ONLY limits the lookup to activities that accept the default category, which
     * is what starting an implicit intent requires.
     */
    public static boolean canResolveIntent(Context context, Intent intent) {
        PackageManager packageManager = context.getPackageManager();
        return packageManager.resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY) != null;
    }

    /**
     * Compares serviceName with each fully qualified service class name declared by this package
     * and logs each one. Returns false when none are declared, none match, or the package lookup
     * fails.
     */
    public static boolean hasService(Context context, String serviceName) {
        try {
            PackageManager packageManager = context.getPackageManager();
            String packageName = context.getPackageName();
            PackageInfo packageInfo = packageManager.getPackageInfo(packageName,
                    PackageManager.GET_SERVICES);
            ServiceInfo[] serviceInfos = packageInfo.services;
            if (null != serviceInfos) {
                for (ServiceInfo serviceInfo : serviceInfos) {
                    PrefHelper.Debug("LinkedME", "service_name="
                            + serviceInfo.name);
                    if (serviceInfo.name.equals(serviceName)) {
                        return true;
                    }
                }
                return false;
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return false;
    }
}
