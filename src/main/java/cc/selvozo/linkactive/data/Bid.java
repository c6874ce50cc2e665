package cc.selvozo.linkactive.data;

import android.os.Parcel;
import android.os.Parcelable;

import cc.selvozo.linkactive.referral.PrefHelper;

import org.json.JSONObject;

import cc.selvozo.linkactive.utils.ApiConstants.AdParam;

/**
 * 单个广告出价数据类
 * 包含单个广告的详细信息，如价格、广告ID、广告内容等
 * 实现Parcelable接口以便在组件间传递，实现Cloneable接口以便复制
 */
public class Bid implements Parcelable, Cloneable {
    /**
     * 广告价格
     */
    private float price;
    
    /**
     * 广告ID
     */
    private String adId;
    
    /**
     * 计费方式
     */
    private String chargeType;
    
    /**
     * CID
     */
    private String cid;
    
    /**
     * 是否需要检查安装，1表示检查
     */
    private int checkInstallStatus;
    
    /**
     * 广告内容对象
     */
    private AdContent adContent;
    
    /**
     * 追踪URL对象
     */
    private TrackingUrls tracking;

    /**
     * 默认构造函数
     */
    public Bid() {
    }

    /**
     * 从Parcel构造Bid实例
     * @param in Parcel数据源
     */
    protected Bid(Parcel in) {
        // The read order must match writeToParcel exactly: an int, a float, three strings, then
        // two parcelables.
        checkInstallStatus = in.readInt();
        price = in.readFloat();
        chargeType = in.readString();
        adId = in.readString();
        cid = in.readString();
        adContent = in.readParcelable(AdContent.class.getClassLoader());
        tracking = in.readParcelable(TrackingUrls.class.getClassLoader());
    }

    /**
     * 从JSON对象解析Bid实例
     * @param json JSON对象数据源
     * @return 解析后的Bid实例
     */
    public static Bid fromJson(JSONObject json) {
        Bid bid = new Bid();
        // A missing key defaults to 1, so isCheckInstall is true unless the server sends another
        // value.
        bid.setCheckInstallStatus(json.optInt(AdParam.CHECK_INSTALL_STATUS.getValue(), 1));
        // Price is read as a decimal and narrowed to float, so 2.75 stays 2.75; a missing one is 0.
        bid.setPrice((float) json.optDouble(AdParam.PRICE.getValue(), 0));
        bid.setChargeType(json.optString(AdParam.CHARGETYPE.getValue()));
        bid.setAdId(json.optString(AdParam.ADID.getValue()));
        bid.setCid(json.optString(AdParam.CID.getValue()));
        // The ad content object is required: when the key is absent, optJSONObject gives null and
        // AdContent.fromJson dereferences it. Tracking is not parsed here and stays null until
        // setTracking is called.
        AdContent adContent = AdContent.fromJson(json.optJSONObject(AdParam.AD_CONTENT.getValue()));
        bid.setAdContent(adContent);
        return bid;
    }

    /**
     * Parcelable创建器
     * 用于从Parcel中创建Bid实例
     */
    public static final Creator<Bid> CREATOR = new Creator<Bid>() {
        /**
         * 从Parcel创建Bid实例
         * @param in Parcel数据源
         * @return 创建的Bid实例
         */
        @Override
        public Bid createFromParcel(Parcel in) {
            return new Bid(in);
        }

        /**
         * 创建Bid数组
         * @param size 数组大小
         * @return Bid数组
         */
        @Override
        public Bid[] newArray(int size) {
            return new Bid[size];
        }
    };

    /**
     * 获取追踪URL对象
     * @return 追踪URL对象
     */
    public TrackingUrls getTracking() {
        return tracking;
    }

    /**
     * 设置计费方式
     * @param chargeType 计费方式
     */
    public void setChargeType(String chargeType) {
        this.chargeType = chargeType;
    }

    /**
     * 设置广告内容对象
     * @param adContent 广告内容对象
     */
    public void setAdContent(AdContent adContent) {
        this.adContent = adContent;
    }

    /**
     * 设置追踪URL对象
     * @param tracking 追踪URL对象
     */
    public void setTracking(TrackingUrls tracking) {
        this.tracking = tracking;
    }

    /**
     * 设置广告价格
     * @param price 广告价格
     */
    public void setPrice(float price) {
        this.price = price;
    }

    /**
     * 设置是否需要检查安装
     * @param checkInstallStatus 是否需要检查安装
     */
    public void setCheckInstallStatus(int checkInstallStatus) {
        this.checkInstallStatus = checkInstallStatus;
    }

    /**
     * 获取是否需要检查安装状态
     * @return 是否需要检查安装状态
     */
    public boolean isCheckInstall() {
        // Only the exact value 1 counts; 0, 2 or any other code reads as false.
        return checkInstallStatus == 1;
    }

    /**
     * 设置广告ID
     * @param adId 广告ID
     */
    public void setAdId(String adId) {
        this.adId = adId;
    }

    /**
     * 获取检查安装状态码
     * @return 检查安装状态码
     */
    public int getCheckInstallStatus() {
        return checkInstallStatus;
    }

    /**
     * 设置CID
     * @param cid CID
     */
    public void setCid(String cid) {
        this.cid = cid;
    }

    /**
     * 克隆方法
     * 实现对象的浅拷贝
     * @return 克隆的对象，克隆失败时为null
     */
    @Override
    public Object clone() {
        // This is a shallow copy: the clone shares the same AdContent and TrackingUrls instances,
        // so a change made through either Bid shows in both. Because Bid implements Cloneable,
        // super.clone does not throw and the null return does not occur.
        Object obj = null;
        try {
            obj = super.clone();
        } catch (CloneNotSupportedException e) {
            PrefHelper.DebugInner(e.toString());
        }
        return obj;
    }

    /**
     * 获取广告价格
     * @return 广告价格
     */
    public float getPrice() {
        return price;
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
     * 获取计费方式
     * @return 计费方式
     */
    public String getChargeType() {
        return chargeType;
    }

    /**
     * 获取广告ID
     * @return 广告ID
     */
    public String getAdId() {
        return adId;
    }

    /**
     * 获取CID
     * @return CID
     */
    public String getCid() {
        return cid;
    }

    /**
     * 获取广告内容对象
     * @return 广告内容对象
     */
    public AdContent getAdContent() {
        return adContent;
    }

    /**
     * 将对象写入Parcel
     * @param dest 目标Parcel
     * @param flags 标志位
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(checkInstallStatus);
        dest.writeFloat(price);
        dest.writeString(chargeType);
        dest.writeString(adId);
        dest.writeString(cid);
        // writeParcelable records nulls, so an unset adContent or tracking reads back as null.
        dest.writeParcelable(adContent, flags);
        dest.writeParcelable(tracking, flags);
    }
}
