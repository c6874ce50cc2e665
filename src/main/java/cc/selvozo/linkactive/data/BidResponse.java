/*
 * Represents one ad server reply: ids, a list of bids, a shared tracking object and a notice URL.
 * fromJson parses the reply top down, handing each bid object to Bid.fromJson and the track object
 * to TrackingUrls.fromJson, and it is the only place the bid list is built from JSON. The Parcel
 * constructor and writeToParcel carry the same five fields in the same order, with bids written as
 * a typed list and tracking as a nested Parcelable.
 */
package cc.selvozo.linkactive.data;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import cc.selvozo.linkactive.utils.ApiConstants.AdParam;

/**
 * 广告出价响应数据类
 * 包含广告服务器返回的信息，如搜索ID、请求ID、广告出价列表等
 * 实现Parcelable接口以便在组件间传递
 */
public class BidResponse implements Parcelable {
    /**
     * 搜索ID
     */
    private String searchId;
    
    /**
     * 请求ID
     */
    private String rid;
    
    /**
     * 广告出价列表
     */
    private ArrayList<Bid> seatBids;
    
    /**
     * 追踪URL对象
     */
    private TrackingUrls track;
    
    /**
     * 通知URL
     */
    private String nurl;

    /**
     * 默认构造函数
     */
    public BidResponse() {
    }

    /**
     * 从Parcel构造BidResponse实例
     * @param in Parcel数据源
     */
    protected BidResponse(Parcel in) {
        // Read order has to match writeToParcel exactly, as the Parcel has no field names.
        searchId = in.readString();
        rid = in.readString();
        // Rebuilds each bid through Bid.CREATOR, which matches writeTypedList on the write side.
        seatBids = in.createTypedArrayList(Bid.CREATOR);
        // The class loader of TrackingUrls lets the nested Parcelable be found when unparcelling.
        track = in.readParcelable(TrackingUrls.class.getClassLoader());
        nurl = in.readString();
    }

    /**
     * 从JSON对象解析BidResponse实例
     * @param json JSON对象数据源
     * @return 解析后的BidResponse实例
     */
    public static BidResponse fromJson(JSONObject json) {
        BidResponse response = new BidResponse();
        // Missing ids become empty strings, not null.
        response.setSearchId(json.optString(AdParam.SEARCH_ID.getValue()));
        response.setRid(json.optString(AdParam.RID.getValue()));
        JSONArray jsonArray = json.optJSONArray(AdParam.SEATBID.getValue());
        // The list is always created, so after parsing getSeatBids returns an empty list, never
        // null, when no bids arrive.
        ArrayList<Bid> bids = new ArrayList<>();
        if (jsonArray != null) {
            for (int i = 0; i < jsonArray.length(); i++) {
                // Bids keep the order of the JSON array; Bid.fromJson does not set per-bid
                // tracking, so tracking URLs sit only on the response.
                bids.add(Bid.fromJson(jsonArray.optJSONObject(i)));
            }
        }
        response.setSeatBids(bids);
        response.setTrack(TrackingUrls.fromJson(json.optJSONObject(AdParam.TRACK.getValue())));
        response.setNurl(json.optString(AdParam.NURL.getValue()));
        return response;
    }

    /**
     * Parcelable创建器
     * 用于从Parcel中创建BidResponse实例
     */
    public static final Creator<BidResponse> CREATOR = new Creator<BidResponse>() {
        /**
         * 从Parcel创建BidResponse实例
         * @param in Parcel数据源
         * @return 创建的BidResponse实例
         */
        @Override
        public BidResponse createFromParcel(Parcel in) {
            return new BidResponse(in);
        }

        /**
         * 创建BidResponse数组
         * @param size 数组大小
         * @return BidResponse数组
         */
        @Override
        public BidResponse[] newArray(int size) {
            return new BidResponse[size];
        }
    };

    /**
     * 获取搜索ID
     * @return 搜索ID
     */
    public String getSearchId() {
        return searchId;
    }

    /**
     * 设置追踪URL对象
     * @param track 追踪URL对象
     */
    public void setTrack(TrackingUrls track) {
        this.track = track;
    }

    /**
     * 设置搜索ID
     * @param searchId 搜索ID
     */
    public void setSearchId(String searchId) {
        this.searchId = searchId;
    }

    /**
     * 设置广告出价列表
     * @param seatBids 广告出价列表
     */
    public void setSeatBids(ArrayList<Bid> seatBids) {
        this.seatBids = seatBids;
    }

    /**
     * 获取请求ID
     * @return 请求ID
     */
    public String getRid() {
        return rid;
    }

    /**
     * 设置请求ID
     * @param rid 请求ID
     */
    public void setRid(String rid) {
        this.rid = rid;
    }

    /**
     * 获取广告出价列表
     * @return 广告出价列表
     */
    public ArrayList<Bid> getSeatBids() {
        return seatBids;
    }

    /**
     * 设置通知URL
     * @param nurl 通知URL
     */
    public void setNurl(String nurl) {
        this.nurl = nurl;
    }

    /**
     * 获取追踪URL对象
     * @return 追踪URL对象
     */
    public TrackingUrls getTrack() {
        return track;
    }

    /**
     * 获取内容描述
     * @return 内容描述标志
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * 获取通知URL
     * @return 通知URL
     */
    public String getNurl() {
        return nurl;
    }

    /**
     * 将对象写入Parcel
     * @param dest 目标Parcel
     * @param flags 标志位
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(searchId);
        dest.writeString(rid);
        // A null list is written as a marker that createTypedArrayList turns back into null.
        dest.writeTypedList(seatBids);
        dest.writeParcelable(track, flags);
        dest.writeString(nurl);
    }
}
