/*
 * Reads display width, converts dp to pixels, and checks external storage state.
 */
package com.ixdetro.util;

import android.content.Context;
import android.os.Environment;

public class DeviceUtil {

    public static int getDisplayW(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int dip2px(Context context, float dp) {
        // Adding 0.5 rounds to nearest before the cast truncates: 3 dp at density 1.5 gives 4.5 +
        // 0.5 = 5 instead of 4.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static boolean isSDCardMounted() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }
}
