/*
 * Shows a notice dialog built with CustomAlertDialog and reports the OK choice back through
 * OnContinueListener.
 */
package com.ixdetro.picasso.util.videowallpaper;

import android.content.Context;
import android.content.DialogInterface;

import com.androidesk.R;
import com.ixdetro.picasso.dialog.CustomAlertDialog;

/**
 * 下载视频壁纸前的提示对话框：确定后继续下载
 */
public class VideoWpTransferUtil {

    public interface OnContinueListener {
        /**
         * Receives the same position given to showTransferDialog, so the caller knows which item
         * to continue with.
         */
        void onContinue(int position);
    }

    public static void showTransferDialog(Context context, final int position, final OnContinueListener listener) {
        CustomAlertDialog.Builder builder = new CustomAlertDialog.Builder(context);
        builder.setTitle(R.string.notice);
        builder.setMessage(R.string.videowp_transfer_content);
        builder.setPositiveButton(R.string.dialog_ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // The listener is optional; OK still dismisses the dialog without one.
                if (listener != null) {
                    listener.onContinue(position);
                }
            }
        });
        builder.setNegativeButton(R.string.dialog_cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Cancel only closes the dialog, and the listener is never told.
                dialog.dismiss();
            }
        });
        builder.show();
    }
}
