/*
 * Fetches an image through the SDK's request path and decodes the bytes into a Bitmap,
 * downsampling when bounds are set. The result goes to one BitmapCallback, and a network failure,
 * an out-of-memory decode or undecodable data all arrive there as null. clearListener silences
 * that callback, which is how a load with no remaining waiters is dropped.
 */
package cc.selvozo.linkactive.network;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import cc.selvozo.linkactive.LinkedME;
import cc.selvozo.linkactive.callback.BitmapCallback;
import cc.selvozo.linkactive.network.core.ServerRequest;
import cc.selvozo.linkactive.network.core.ServerResponse;
import cc.selvozo.linkactive.referral.PrefHelper;

public class ImageRequest extends ServerRequest {

    /**
     * The lock is static, so decodes from all ImageRequest instances run one at a time.
     */
    private static final Object decodeLock = new Object();
    private BitmapCallback listener;
    protected ImageRequest(String url, Context context, int maxWidth, int maxHeight,
                        ImageView.ScaleType scaleType, Bitmap.Config decodeConfig,
                        BitmapCallback listener) {
        super(context, url);
        config = decodeConfig;
        height = maxHeight;
        width = maxWidth;
        this.scaleType = scaleType;
        this.listener =listener;
    }

    private final Bitmap.Config config;
    private final int height;
    private final int width;
    private ImageView.ScaleType scaleType;

    @Override
    public boolean isPublicRequest() {
        return true;
    }

    @Override
    public boolean handleInitFailure(Context context) {
        // Never reports an init failure as handled, unlike AdRequest, which sends it to its
        // callback.
        return false;
    }

    @Override
    public String getUrl() {
        // Adds an lm_type query parameter with the value image to the request path.
        return requestPath+ "?lm_type=image";
    }

    @Override
    public void clearListener() {
        listener = null;
    }

    @Override
    public void onRequestFinished(ServerResponse response, LinkedME linkedME) {
        // Catching OutOfMemoryError means an oversized image is reported as a failed load rather
        // than crashing.
        synchronized (decodeLock) {
            try {
                decodeResponse(response);
            } catch (OutOfMemoryError e) {
                PrefHelper.Debug("Caught OOM for %d byte image, url=%s", response.data.length + "");
                // Sends an out-of-memory decode to the same null callback as a network failure.
                onRequestFailed(-1, e.toString());
            }
        }
    }
    @Override
    public void onRequestFailed(int statusCode, String errorMessage) {
        if (listener != null) {
            listener.onBitmapLoaded(null);
        }
    }

    private void decodeResponse(ServerResponse response) {
        byte[] data = response.data;
        BitmapFactory.Options decodeOptions = new BitmapFactory.Options();
        decodeOptions.inPreferredConfig = config;
        // With both bounds zero or less, sizing is skipped and the image decodes at full
        // resolution.
        if (width > 0 || height > 0) {
            // This bounds-only pass fills outWidth and outHeight without allocating pixels.
            decodeOptions.inJustDecodeBounds = true;
            BitmapFactory.decodeByteArray(data, 0, data.length, decodeOptions);
            decodeOptions.inJustDecodeBounds = false;
            // A crop or a stretch must cover both sides, a fit only the tighter one; the sample
            // is the largest power of two that keeps that.
            float widthRatio = width > 0 ? (float) decodeOptions.outWidth / width : 0f;
            float heightRatio = height > 0 ? (float) decodeOptions.outHeight / height : 0f;
            boolean cover = width > 0 && height > 0
                    && (scaleType == ImageView.ScaleType.CENTER_CROP || scaleType == ImageView.ScaleType.FIT_XY);
            // Example: a 1000 by 500 image with bounds 100 by 100 gives ratios 10 and 5.
            // CENTER_INSIDE takes 10, and the loop stops at a sample of 8, decoding about 125 by
            // 62. CENTER_CROP takes 5 and stops at 4, giving 250 by 125, which still covers both
            // sides. With one bound zero, its ratio is 0 and the other ratio wins.
            float ratio = cover ? Math.min(widthRatio, heightRatio) : Math.max(widthRatio, heightRatio);
            decodeOptions.inSampleSize = 1;
            while (decodeOptions.inSampleSize * 2 <= ratio) {
                decodeOptions.inSampleSize *= 2;
            }
        }
        // decodeByteArray returns null for data it cannot decode, and ImageLoader's callback
        // treats that as a failed load.
        Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length, decodeOptions);

        if(listener != null){
            // After clearListener the listener is null and the decoded bitmap is discarded.
            listener.onBitmapLoaded(bitmap);
        }
    }

}
