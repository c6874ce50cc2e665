package cc.selvozo.linkactive.callback;

import android.graphics.Bitmap;

/**
 * 位图加载回调接口
 */
public interface BitmapCallback {
    /**
     * 位图加载完成回调方法
     * @param bitmap 加载的位图对象
     */
    void onBitmapLoaded(Bitmap bitmap);
}
