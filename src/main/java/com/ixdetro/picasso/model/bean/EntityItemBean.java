/*
 * Abstract list item: subclasses fill themselves from JSON in readJson and return their shared
 * ItemMetaInfo from metaInfo. Public flags mark whether the item is selected and whether it is an
 * ad.
 */
package com.ixdetro.picasso.model.bean;

import android.os.Parcelable;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 列表中的一个条目：读自 JSON，可 Parcel 也可序列化；怎样显示由它的 ItemMetaInfo 决定
 */
public abstract class EntityItemBean implements Parcelable, Serializable {

    /**
     * Fixed so that serialized items stay readable across builds.
     */
    private static final long serialVersionUID = 1L;

    public boolean isSelected;
    public boolean isAd;
    public String filePath;
    public int resType;
    public String id;

    public abstract void readJson(JSONObject jo) throws JSONException;

    public abstract ItemMetaInfo<? extends EntityItemBean> metaInfo();
}
