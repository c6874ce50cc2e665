package com.ixdetro.picasso.model.bean;

import android.view.LayoutInflater;
import android.view.View;

/**
 * 一类条目的说明：类型、名称、标题、布局、配色与图标、排列与尺寸，以及怎样建它的视图
 */
public class ItemMetaInfo<T> {

    public final Class<T> clazz;
    public final int type;
    public final String name;
    public final String urlName;
    /** 标题（字符串资源） */
    public final int titleResId;
    /** 条目布局 */
    public final int itemLayoutResId;
    /** 本地条目布局 */
    public final int localItemLayoutResId;
    public final int colorResId;
    public final int tabIconResId;
    public final int defaultIconResId;
    public final int navIconResId;
    public final int tabTextColorResId;
    public final int btnBgResId;
    public final int horizontalSpacing;
    public final int verticalSpacing;
    public final int columnCount;
    public final int columnCountLand;
    /** 宽 / 高 */
    public float aspectRatio;
    /** 左右边距，dp */
    public int margin;

    public ItemMetaInfo(Class<T> clazz, int type, String name, String urlName, int titleResId,
                        int itemLayoutResId, int localItemLayoutResId, int colorResId, int tabIconResId,
                        int defaultIconResId, int navIconResId, int tabTextColorResId, int btnBgResId,
                        int horizontalSpacing, int verticalSpacing, int columnCount, int columnCountLand,
                        float aspectRatio, int margin) {
        this.clazz = clazz;
        this.type = type;
        this.name = name;
        this.urlName = urlName;
        this.titleResId = titleResId;
        this.itemLayoutResId = itemLayoutResId;
        this.localItemLayoutResId = localItemLayoutResId;
        this.colorResId = colorResId;
        this.tabIconResId = tabIconResId;
        this.defaultIconResId = defaultIconResId;
        this.navIconResId = navIconResId;
        this.tabTextColorResId = tabTextColorResId;
        this.btnBgResId = btnBgResId;
        this.horizontalSpacing = horizontalSpacing;
        this.verticalSpacing = verticalSpacing;
        this.columnCount = columnCount;
        this.columnCountLand = columnCountLand;
        this.aspectRatio = aspectRatio;
        this.margin = margin;
    }

    public View createItemView(LayoutInflater inflater, int viewType, T item) {
        return inflater.inflate(itemLayoutResId, null);
    }

    public View createFeedsItemView(LayoutInflater inflater, int viewType, T item) {
        return createItemView(inflater, viewType, item);
    }

    public View createMultiColumnFeedsItemView(LayoutInflater inflater, int viewType, T item) {
        return createItemView(inflater, viewType, item);
    }

    public View createRingFeedsItemView(LayoutInflater inflater, int viewType, T item) {
        return createItemView(inflater, viewType, item);
    }

    public View createAlbumFeedsItemView(LayoutInflater inflater, int viewType, T item) {
        return createItemView(inflater, viewType, item);
    }

    /**
     * 条目类型各自给出绑定；没有时为 null
     */
    public ItemViewHolder<T> createItemViewHolder(View view, int viewType, T item) {
        return null;
    }
}
