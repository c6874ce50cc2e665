/*
 * Subclasses get the context and list position with each item to update.
 */
package com.ixdetro.picasso.model.bean;

import android.content.Context;

/**
 * 把一个条目绑定到 ItemMetaInfo 建出的视图上
 */
public abstract class ItemViewHolder<T> {

    public abstract void updateView(Context context, int position, T item);
}
