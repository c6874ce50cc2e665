/*
 * Holds only a lazily created, shared ItemMetaInfo for album items.
 */
package com.ixdetro.picasso.model.bean;

/**
 * 专辑。这里只用到它条目的尺寸：宽高比和左右边距
 */
public class AlbumBean {

    private static ItemMetaInfo<AlbumBean> sMetaInfo;

    /**
     * 专辑条目在本程序里没有自己的布局与图标，只有尺寸：宽是高的 2 倍，左右各 8dp
     */
    public static ItemMetaInfo<AlbumBean> getMetaInfo() {
        // Built on the first call and reused afterwards; the same instance is returned every time
        // after that.
        if (sMetaInfo == null) {
            sMetaInfo = new ItemMetaInfo<AlbumBean>(AlbumBean.class, 0, "album", "album", 0, 0, 0, 0, 0, 0,
                    0, 0, 0, 0, 0, 1, 1, 2.0f, 8);
        }
        return sMetaInfo;
    }
}
