/*
 * Loads bitmaps for image views on the main thread, keeping a small memory cache and merging
 * requests for the same image. get builds a cache key from the URL, bounds and scale type, and a
 * cache hit answers at once. On a miss the caller is told immediately with an empty container, and
 * the request either joins an existing PendingRequest in inFlight or starts a new ImageRequest
 * through the SDK. When an image or an error comes back, its PendingRequest moves from inFlight to
 * pendingDelivery, and a single delayed main-thread runnable delivers every batched result and
 * then empties that map. ImageContainer.cancelRequest removes a caller from whichever map holds
 * it.
 */
package cc.selvozo.linkactive.network;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.util.LruCache;
import android.widget.ImageView;

import cc.selvozo.linkactive.LinkedME;
import cc.selvozo.linkactive.callback.BitmapCallback;
import cc.selvozo.linkactive.referral.LMError;
import cc.selvozo.linkactive.referral.PrefHelper;

import java.util.HashMap;
import java.util.LinkedList;

public class ImageLoader {

    /**
     * get calls onResponse with isImmediate true, with a null bitmap on a cache miss, and the
     * delivery batch calls it with false once a fetched bitmap is ready.
     */
    public interface ImageListener {
        void onResponse(ImageContainer response, boolean isImmediate);
        void onErrorResponse(LMError error);
    }

    public interface ImageCache {
        Bitmap getBitmap(String key);
        void putBitmap(String key, Bitmap bitmap);
    }

    /**
     * Groups every container waiting on one cache key with the single ImageRequest that fetches
     * it; bitmap or error is filled in once the fetch completes.
     */
    private class PendingRequest {
        private Bitmap bitmap;
        private LMError error;
        private final LinkedList<ImageContainer> containers = new LinkedList<ImageContainer>();
        private final ImageRequest request;

        public PendingRequest(ImageRequest request, ImageContainer container) {
            this.request = request;
            containers.add(container);
        }
        public LMError getError() {
            return error;
        }
        public void addContainer(ImageContainer container) {
            containers.add(container);
        }
        public void setError(LMError error) {
            this.error = error;
        }
        /**
         * Removing the last waiter clears the request's listener, so a later decode result is
         * discarded, and returns true so the caller can drop the entry from inFlight.
         */
        public boolean removeContainer(ImageContainer container) {
            containers.remove(container);
            if (containers.size() == 0) {
                request.clearListener();
                return true;
            }
            return false;
        }

    }

    /**
     * Handle given to each caller; containers made for cache hits have no key and no listener, so
     * cancelling them returns at once.
     */
    public class ImageContainer {
        private Bitmap bitmap;
        private final ImageListener listener;
        private final String requestUrl;
        private final String cacheKey;

        public ImageContainer(Bitmap bitmap, String requestUrl, String cacheKey, ImageListener listener) {
            this.bitmap = bitmap;
            this.requestUrl = requestUrl;
            this.cacheKey = cacheKey;
            this.listener = listener;
        }

        public void cancelRequest() {
            if (listener == null) {
                return;
            }

            // A fetch still running is looked up first; once it has completed it sits in
            // pendingDelivery instead, where removing this container keeps the queued batch from
            // notifying it.
            PendingRequest request = inFlight.get(cacheKey);
            if (request != null) {
                boolean canceled = request.removeContainer(this);
                if (canceled) {
                    inFlight.remove(cacheKey);
                }
            } else {
                request = pendingDelivery.get(cacheKey);
                if (request != null) {
                    request.removeContainer(this);
                    if (request.containers.size() == 0) {
                        pendingDelivery.remove(cacheKey);
                    }
                }
            }
        }

        public Bitmap getBitmap() {
            return bitmap;
        }

        public String getRequestUrl() {
            return requestUrl;
        }
    }

    /**
     * Zero for defaultImage or errorImage leaves the view unchanged in that case. The immediate
     * call on a cache miss carries a null bitmap, which is when the default image is shown.
     */
    public static ImageListener createListener(final ImageView view, final int defaultImage,
                                               final int errorImage) {
        return new ImageListener() {
            @Override
            public void onErrorResponse(LMError error) {
                if (errorImage != 0) {
                    view.setImageResource(errorImage);
                }
            }

            @Override
            public void onResponse(ImageContainer response, boolean isImmediate) {
                if (response.getBitmap() != null) {
                    view.setImageBitmap(response.getBitmap());
                } else if (defaultImage != 0) {
                    view.setImageResource(defaultImage);
                }
            }
        };
    }

    /**
     * Creates the shared loader on first use; the method is synchronized, so concurrent first
     * calls see a single instance.
     */
    public static synchronized ImageLoader getInstance() {
        if (instance == null) {
            instance = new ImageLoader(new ImageCache() {
                // sizeOf is not overridden, so LruCache counts entries here and keeps at most 20
                // bitmaps whatever their size.
                private final LruCache<String, Bitmap> lruCache =
                        new LruCache<>(20);
                @Override public Bitmap getBitmap(String key) {
                    return lruCache.get(key);
                }
                @Override public void putBitmap(String key, Bitmap bitmap) {
                    lruCache.put(key, bitmap);
                }
            });
        }
        return instance;
    }

    /**
     * Wait before a batch is delivered; results that arrive within it share one main-thread post.
     */
    private int delayMillis = 100;

    private final HashMap<String, PendingRequest> inFlight = new HashMap<>();
    private final HashMap<String, PendingRequest> pendingDelivery = new HashMap<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private Runnable dispatchRunnable;

    private final ImageCache cache;

    public static ImageLoader instance;

    private ImageLoader(ImageCache cache) {
        this.cache = cache;
    }

    private void scheduleDelivery(String cacheKey, PendingRequest pendingRequest) {
        pendingDelivery.put(cacheKey, pendingRequest);
        // Only one runnable is pending at a time; later results just join pendingDelivery until it
        // runs.
        if (dispatchRunnable == null) {
            dispatchRunnable = new Runnable() {
                @Override public void run() {
                    for (PendingRequest request : pendingDelivery.values()) {
                        for (ImageContainer imgContainer : request.containers) {
                            if (imgContainer.listener == null) {
                                continue;
                            }
                            // On success the bitmap is copied into the container before the
                            // listener runs, so the listener can read it through getBitmap.
                            if (request.getError() == null) {
                                imgContainer.bitmap = request.bitmap;
                                imgContainer.listener.onResponse(imgContainer, false);
                            } else {
                                imgContainer.listener.onErrorResponse(request.getError());
                            }
                        }
                    }

                    // Clearing the map and resetting dispatchRunnable lets the next completed
                    // fetch post a new batch.
                    pendingDelivery.clear();
                    dispatchRunnable = null;
                }
            };
            mainHandler.postDelayed(dispatchRunnable, delayMillis);
        }
    }

    /**
     * For "a.png" with 100 by 50 and CENTER_INSIDE this gives "#W100#H50#S7a.png".
     */
    private static String buildCacheKey(String url, int maxWidth, int maxHeight, ImageView.ScaleType scaleType) {
        // Each size and scale type of one URL gets its own entry, so differently sized decodes
        // never share a cached bitmap.
        return new StringBuilder(url.length() + 12).append("#W").append(maxWidth)
                .append("#H").append(maxHeight).append("#S").append(scaleType.ordinal()).append(url).toString();
    }

    private void checkMainThread() {
        // get and isCached call this, so they throw IllegalStateException on any thread other than
        // the main one.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            throw new IllegalStateException("ImageLoader must be invoked from the main thread.");
        }
    }

    public ImageContainer get(String requestUrl, ImageListener imageListener) {
        // Bounds of 0 skip downsampling in ImageRequest, so the image decodes at full size.
        return get(requestUrl, imageListener, 0, 0);
    }

    public ImageContainer get(String requestUrl, ImageListener imageListener, int maxWidth, int maxHeight) {
        // Defaults to CENTER_INSIDE, which sizes the decode to fit inside the bounds.
        return get(requestUrl, imageListener, maxWidth, maxHeight, ImageView.ScaleType.CENTER_INSIDE);
    }

    public ImageContainer get(
            String requestUrl, ImageListener imageListener, int maxWidth, int maxHeight,
            ImageView.ScaleType scaleType) {
        checkMainThread();

        String cacheKey = buildCacheKey(requestUrl, maxWidth, maxHeight, scaleType);

        Bitmap cachedBitmap = cache.getBitmap(cacheKey);
        if (cachedBitmap != null) {
            ImageContainer container = new ImageContainer(cachedBitmap, requestUrl, null, null);
            imageListener.onResponse(container, true);
            return container;
        }

        ImageContainer imageContainer =
                new ImageContainer(null, requestUrl, cacheKey, imageListener);

        // The empty container is reported before any fetch, so the listener can show a
        // placeholder; the real bitmap follows in the delivery batch.
        imageListener.onResponse(imageContainer, true);

        PendingRequest request = inFlight.get(cacheKey);
        // A second caller for the same key waits on the existing fetch and starts no new one.
        if (request != null) {
            request.addContainer(imageContainer);
            return imageContainer;
        }

        ImageRequest newRequest = createRequest(requestUrl, maxWidth, maxHeight, scaleType, cacheKey);

        // The entry is stored before loadImage because the completion callbacks find their waiters
        // by looking the key up in inFlight.
        inFlight.put(cacheKey, new PendingRequest(newRequest, imageContainer));
        LinkedME.getLinkActiveInstance().loadImage(newRequest);

        return imageContainer;
    }

    /**
     * RGB_565 uses two bytes per pixel and has no alpha. The callback turns a null bitmap into an
     * error with code -1 and a non-null one into a response.
     */
    protected ImageRequest createRequest(String requestUrl, int maxWidth, int maxHeight,
                                         ImageView.ScaleType scaleType, final String cacheKey) {
        return new ImageRequest(
                requestUrl,
                LinkedME.getLinkActiveInstance().getApplicationContext(),
                maxWidth,
                maxHeight,
                scaleType,
                Bitmap.Config.RGB_565,
                new BitmapCallback() {
                    @Override
                    public void onBitmapLoaded(Bitmap response) {
                        if(response != null) {
                            onGetImageResponse(cacheKey, response);
                            PrefHelper.Debug("LinkedME", "图片加载成功 ");
                        }else{
                            PrefHelper.Debug("LinkedME", "图片加载失败 ");
                            onGetImageError(cacheKey, new LMError("图片加载失败", -1));
                        }
                    }
                }
        );
    }

    /**
     * Affects only batches scheduled after the call; a batch already posted keeps its delay.
     */
    public void setDelayMillis(int delayMillis) {
        this.delayMillis = delayMillis;
    }

    protected void onGetImageResponse(String cacheKey, Bitmap response) {
        // The bitmap is cached even when every waiter has cancelled, so a later get for this key
        // is a hit.
        cache.putBitmap(cacheKey, response);

        PendingRequest request = inFlight.remove(cacheKey);
        if (request != null) {
            request.bitmap = response;
            scheduleDelivery(cacheKey, request);
        }
    }

    /**
     * Errors are not cached, so a later get for the same key starts a new fetch.
     */
    protected void onGetImageError(String cacheKey, LMError error) {
        PendingRequest request = inFlight.remove(cacheKey);
        if (request != null) {
            request.setError(error);
            scheduleDelivery(cacheKey, request);
        }
    }

    public boolean isCached(String requestUrl, int maxWidth, int maxHeight) {
        return isCached(requestUrl, maxWidth, maxHeight,
                ImageView.ScaleType.CENTER_INSIDE);
    }

    public boolean isCached(String requestUrl, int maxWidth, int maxHeight,
                            ImageView.ScaleType scaleType) {
        // Checks only the memory cache; an image still being fetched counts as not cached.
        checkMainThread();
        String cacheKey = buildCacheKey(requestUrl, maxWidth, maxHeight, scaleType);
        return cache.getBitmap(cacheKey) != null;
    }

}
