/*
 * Groups the tracking URL lists for each ad event: impression, deeplink, activation, H5 page,
 * download, download finished, install and store open. fromJson pulls each list from its AdParam
 * key through toStringList, which returns null for a missing or empty array, so every getter can
 * return null and callers must check before iterating. The Parcel constructor and writeToParcel
 * carry the eight lists in one fixed order, and a null list survives the round trip as null.
 * BidResponse holds one instance shared by all of its bids.
 */
package cc.selvozo.linkactive.data;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import cc.selvozo.linkactive.utils.ApiConstants.AdParam;

/**
 * 广告追踪URL集合类
 * 包含广告各种事件的追踪URL
 * 实现Parcelable接口以便在组件间传递
 */
public class TrackingUrls implements Parcelable {
    /**
     * 展示追踪URL列表
     */
    private ArrayList<String> impUrls;
    
    /**
     * 深度链接追踪URL列表
     */
    private ArrayList<String> deeplinkUrls;
    
    /**
     * 激活追踪URL列表
     */
    private ArrayList<String> activeUrls;
    
    /**
     * H5页面追踪URL列表
     */
    private ArrayList<String> h5Urls;
    
    /**
     * 下载追踪URL列表
     */
    private ArrayList<String> downloadUrls;
    
    /**
     * 下载完成追踪URL列表
     */
    private ArrayList<String> downloadedUrls;
    
    /**
     * 安装追踪URL列表
     */
    private ArrayList<String> installedUrls;
    
    /**
     * 打开商店追踪URL列表
     */
    private ArrayList<String> openStoreUrls;

    /**
     * 默认构造函数
     */
    public TrackingUrls() {
    }

    /**
     * 从Parcel构造TrackingUrls实例
     * @param in Parcel数据源
     */
    protected TrackingUrls(Parcel in) {
        // Each read matches a writeStringList call in the same position; a null written there
        // returns as null.
        impUrls = in.createStringArrayList();
        deeplinkUrls = in.createStringArrayList();
        activeUrls = in.createStringArrayList();
        h5Urls = in.createStringArrayList();
        downloadUrls = in.createStringArrayList();
        downloadedUrls = in.createStringArrayList();
        installedUrls = in.createStringArrayList();
        openStoreUrls = in.createStringArrayList();
    }

    /**
     * 从JSON对象解析TrackingUrls实例
     * @param json JSON对象数据源
     * @return 解析后的TrackingUrls实例
     */
    public static TrackingUrls fromJson(JSONObject json) {
        // Each list is parsed the same way, so an absent key and an empty array both leave that
        // event with a null list.
        TrackingUrls trackingUrls = new TrackingUrls();
        // Example: {"imp":["u1","u2"]} under the impression key gives a two-item list, while []
        // gives null.
        trackingUrls.setImpUrls(toStringList(json.optJSONArray(AdParam.IMP_URLS.getValue())));
        trackingUrls.setDeeplinkUrls(toStringList(json.optJSONArray(AdParam.DEEPLINK_URLS.getValue())));
        trackingUrls.setActiveUrls(toStringList(json.optJSONArray(AdParam.ACTIVE_URLS.getValue())));
        trackingUrls.setH5Urls(toStringList(json.optJSONArray(AdParam.H5_URLS.getValue())));
        trackingUrls.setDownloadUrls(toStringList(json.optJSONArray(AdParam.DOWNLOAD_URLS.getValue())));
        trackingUrls.setDownloadedUrls(toStringList(json.optJSONArray(AdParam.DOWNLOADED_URLS.getValue())));
        trackingUrls.setInstalledUrls(toStringList(json.optJSONArray(AdParam.INSTALLED_URLS.getValue())));
        trackingUrls.setOpenStoreUrls(toStringList(json.optJSONArray(AdParam.OPENSTORE_URLS.getValue())));
        return trackingUrls;
    }

    /**
     * 将JSON数组转换为字符串列表
     * @param jsonArray JSON数组数据源
     * @return 字符串列表，数组为null或结果为空时返回null
     */
    private static ArrayList<String> toStringList(JSONArray jsonArray) {
        // Starting from null lets a missing array fall straight through to the null return at the
        // end.
        ArrayList<String> list = null;
        if (jsonArray != null) {
            list = new ArrayList<>();
            for (int i = 0; i < jsonArray.length(); i++) {
                try {
                    // An element that fails to read is logged and skipped, so the result keeps the
                    // other URLs in order.
                    list.add(jsonArray.getString(i));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            // Only a list holding at least one URL is returned.
            if (list.size() > 0) {
                return list;
            }
            // An array that yielded nothing (empty, or all reads failed) is turned into null, so
            // callers see one value, null, for no URLs.
            list = null;
        }
        return list;
    }

    /**
     * Parcelable创建器
     * 用于从Parcel中创建TrackingUrls实例
     */
    public static final Creator<TrackingUrls> CREATOR = new Creator<TrackingUrls>() {
        /**
         * 从Parcel创建TrackingUrls实例
         * @param in Parcel数据源
         * @return 创建的TrackingUrls实例
         */
        @Override
        public TrackingUrls createFromParcel(Parcel in) {
            // Delegates to the protected constructor, the only path that rebuilds an instance from
            // a Parcel.
            return new TrackingUrls(in);
        }

        /**
         * 创建TrackingUrls数组
         * @param size 数组大小
         * @return TrackingUrls数组
         */
        @Override
        public TrackingUrls[] newArray(int size) {
            return new TrackingUrls[size];
        }
    };

    /**
     * 获取打开商店URL列表
     * @return 打开商店URL列表
     */
    public ArrayList<String> getOpenStoreUrls() {
        // Returns the stored list itself, or null when the event had no URLs.
        return openStoreUrls;
    }

    /**
     * 设置打开商店URL列表
     * @param openStoreUrls 打开商店URL列表
     */
    public void setOpenStoreUrls(ArrayList<String> openStoreUrls) {
        // Setters store the caller's list by reference and accept null, which the getters then
        // return as is.
        this.openStoreUrls = openStoreUrls;
    }

    /**
     * 获取展示URL列表
     * @return 展示URL列表
     */
    public ArrayList<String> getImpUrls() {
        return impUrls;
    }

    /**
     * 设置展示URL列表
     * @param impUrls 展示URL列表
     */
    public void setImpUrls(ArrayList<String> impUrls) {
        this.impUrls = impUrls;
    }

    /**
     * 获取深度链接URL列表
     * @return 深度链接URL列表
     */
    public ArrayList<String> getDeeplinkUrls() {
        return deeplinkUrls;
    }

    /**
     * 设置深度链接URL列表
     * @param deeplinkUrls 深度链接URL列表
     */
    public void setDeeplinkUrls(ArrayList<String> deeplinkUrls) {
        this.deeplinkUrls = deeplinkUrls;
    }

    /**
     * 获取激活URL列表
     * @return 激活URL列表
     */
    public ArrayList<String> getActiveUrls() {
        return activeUrls;
    }

    /**
     * 设置激活URL列表
     * @param activeUrls 激活URL列表
     */
    public void setActiveUrls(ArrayList<String> activeUrls) {
        this.activeUrls = activeUrls;
    }

    /**
     * 获取H5页面URL列表
     * @return H5页面URL列表
     */
    public ArrayList<String> getH5Urls() {
        return h5Urls;
    }

    /**
     * 设置H5页面URL列表
     * @param h5Urls H5页面URL列表
     */
    public void setH5Urls(ArrayList<String> h5Urls) {
        this.h5Urls = h5Urls;
    }

    /**
     * 获取下载URL列表
     * @return 下载URL列表
     */
    public ArrayList<String> getDownloadUrls() {
        return downloadUrls;
    }

    /**
     * 设置下载URL列表
     * @param downloadUrls 下载URL列表
     */
    public void setDownloadUrls(ArrayList<String> downloadUrls) {
        this.downloadUrls = downloadUrls;
    }

    /**
     * 获取下载完成URL列表
     * @return 下载完成URL列表
     */
    public ArrayList<String> getDownloadedUrls() {
        return downloadedUrls;
    }

    /**
     * 设置下载完成URL列表
     * @param downloadedUrls 下载完成URL列表
     */
    public void setDownloadedUrls(ArrayList<String> downloadedUrls) {
        this.downloadedUrls = downloadedUrls;
    }

    /**
     * 获取安装URL列表
     * @return 安装URL列表
     */
    public ArrayList<String> getInstalledUrls() {
        return installedUrls;
    }

    /**
     * 设置安装URL列表
     * @param installedUrls 安装URL列表
     */
    public void setInstalledUrls(ArrayList<String> installedUrls) {
        this.installedUrls = installedUrls;
    }

    /**
     * 获取内容描述
     * @return 内容描述标志
     */
    @Override
    public int describeContents() {
        // Zero means the Parcel holds no file descriptors; only string lists are written.
        return 0;
    }

    /**
     * 将对象写入Parcel
     * @param dest 目标Parcel
     * @param flags 标志位
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order must stay the same as in the Parcel constructor, as values are matched by
        // position only.
        dest.writeStringList(impUrls);
        dest.writeStringList(deeplinkUrls);
        dest.writeStringList(activeUrls);
        dest.writeStringList(h5Urls);
        dest.writeStringList(downloadUrls);
        dest.writeStringList(downloadedUrls);
        dest.writeStringList(installedUrls);
        dest.writeStringList(openStoreUrls);
    }
}
