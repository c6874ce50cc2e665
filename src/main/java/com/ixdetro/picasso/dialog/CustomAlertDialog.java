/*
 * Nests a Builder that adds nothing to AlertDialog.Builder and only forwards the context.
 */
package com.ixdetro.picasso.dialog;

import android.app.AlertDialog;
import android.content.Context;

public class CustomAlertDialog {

    public static class Builder extends AlertDialog.Builder {

        public Builder(Context context) {
            super(context);
        }
    }
}
