/*
 * Describes one kind of list item and builds its views by inflating a stored layout resource. The
 * constructor keeps the layout id, the width-to-height ratio and the side margin, and
 * createItemView inflates that layout. The four feed-specific create methods all route to
 * createItemView, so a subclass can override one feed's view or the shared one.
 * createItemViewHolder returns null here, and subclasses that bind data return their own
 * ItemViewHolder.
 */
package com.ixdetro.picasso.model.bean;

import android.view.LayoutInflater;
import android.view.View;

/**
 * 一类条目的说明（类型、名称、标题、布局、配色与图标、排列与尺寸）。
 * 这里保存用到的布局与尺寸，以及怎样建它的视图
 */
public class ItemMetaInfo<T> {

    /** 条目布局 */
    private final int itemLayoutResId;
    /** 宽 / 高 */
    public float aspectRatio;
    /** 左右边距，dp */
    public int margin;

    public ItemMetaInfo(Class<T> clazz, int type, String name, String urlName, int titleResId,
                        int itemLayoutResId, int localItemLayoutResId, int colorResId, int tabIconResId,
                        int defaultIconResId, int navIconResId, int tabTextColorResId, int btnBgResId,
                        int horizontalSpacing, int verticalSpacing, int columnCount, int columnCountLand,
                        float aspectRatio, int margin) {
        this.itemLayoutResId = itemLayoutResId;
        // Width divided by height, so 0.75 with a width of 300 gives a height of 400.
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
