/*
 * Opens the system share chooser with plain text built from the title, description and link.
 */
package com.ixdetro.util;

import android.content.Context;
import android.content.Intent;

public class ShareUtil {

    /**
     * 系统分享：标题、描述和链接
     */
    public static void initShareWeb(Context context, String imageUrl, String title, String desc, String url) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, title);
        // Joins the parts with single spaces, so title "T", desc "D" and url "u" give "T D u".
        intent.putExtra(Intent.EXTRA_TEXT, title + " " + desc + " " + url);
        context.startActivity(Intent.createChooser(intent, title));
    }
}
