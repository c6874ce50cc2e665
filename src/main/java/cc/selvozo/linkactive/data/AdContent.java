/*
 * Holds the display and action data of one ad (links, images, texts, package name and string
 * flags) and moves it between JSON and Android Parcels. fromJson builds an instance from a server
 * object, filling missing keys with fixed fallbacks, and Bid.fromJson calls it for each bid's
 * content object. writeToParcel and the Parcel constructor must list the same sixteen fields in
 * the same order, because a Parcel carries no field names. Every flag is a "0"/"1" string, so
 * readers compare its text.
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
 * 广告内容数据类
 * 包含广告的具体内容信息，如标题、图片、跳转链接等
 * 实现Parcelable接口以便在组件间传递
 */
public class AdContent implements Parcelable {
    /**
     * 深度链接地址
     */
    private String deeplink;
    
    /**
     * 图片URL列表
     */
    private ArrayList<String> imageUrls;
    
    /**
     * H5页面地址
     */
    private String h5Url;
    
    /**
     * 下载地址
     */
    private String downloadUrl;
    
    /**
     * 应用包名
     */
    private String packageName;
    
    /**
     * 广告标题
     */
    private String title;
    
    /**
     * 广告副标题
     */
    private String subTitle;
    
    /**
     * 广告内容
     */
    private String content;
    
    /**
     * 下载提示信息
     * 下载前显示的确认信息
     */
    private String alertDownloadInfo = "您确定下载该应用吗？";
    
    /**
     * 是否启用WebView JavaScript
     */
    private String enableWebViewJs = "1";
    
    /**
     * 下载方式
     */
    private String downloadWay;
    
    /**
     * APK存在时是否打开
     */
    private String apkExistOpen = "0";
    
    /**
     * 是否提示下载APK
     */
    private String alertDownloadApk = "1";
    
    /**
     * 是否召回应用
     */
    private String recallApp;
    
    /**
     * 是否有WebView
     */
    private String hasWebView;
    
    /**
     * 是否自动打开链接
     */
    private String autoOpen;

    /**
     * 默认构造函数
     */
    public AdContent() {
    }

    /**
     * 从Parcel构造AdContent实例
     * @param in Parcel数据源
     */
    protected AdContent(Parcel in) {
        // Reads must follow writeToParcel field by field; swapping two lines would silently put
        // one field's string into another field.
        deeplink = in.readString();
        // A list written as null comes back as null here, so a round trip keeps the difference
        // between no list and an empty one.
        imageUrls = in.createStringArrayList();
        h5Url = in.readString();
        downloadUrl = in.readString();
        packageName = in.readString();
        title = in.readString();
        subTitle = in.readString();
        content = in.readString();
        // These reads replace the field initializers, so a parcelled null stays null instead of
        // falling back to the default text or flag.
        alertDownloadInfo = in.readString();
        enableWebViewJs = in.readString();
        downloadWay = in.readString();
        apkExistOpen = in.readString();
        alertDownloadApk = in.readString();
        recallApp = in.readString();
        hasWebView = in.readString();
        autoOpen = in.readString();
    }

    /**
     * Parcelable创建器
     * 用于从Parcel中创建AdContent实例
     */
    public static final Creator<AdContent> CREATOR = new Creator<AdContent>() {
        /**
         * 从Parcel创建AdContent实例
         * @param in Parcel数据源
         * @return 创建的AdContent实例
         */
        @Override
        public AdContent createFromParcel(Parcel in) {
            // Delegates to the protected constructor, which is the only path that rebuilds an
            // instance from a Parcel.
            return new AdContent(in);
        }

        /**
         * 创建AdContent数组
         * @param size 数组大小
         * @return AdContent数组
         */
        @Override
        public AdContent[] newArray(int size) {
            return new AdContent[size];
        }
    };

    /**
     * 从JSON对象解析AdContent实例
     * @param json JSON对象数据源
     * @return 解析后的AdContent实例
     */
    public static AdContent fromJson(JSONObject json) {
        // json must not be null, since every lookup below calls it directly; keys are taken from
        // AdParam so that parsing follows the shared parameter names.
        AdContent content = new AdContent();
        // optString with no fallback yields an empty string for a missing key, so text fields
        // parsed here are never null.
        content.setDeeplink(json.optString(AdParam.DEEPLINK.getValue()));
        // optJSONArray returns null when the key is absent or not an array, which leaves imageUrls
        // as an empty list rather than null.
        JSONArray jsonArray = json.optJSONArray(AdParam.IMG.getValue());
        ArrayList<String> imageUrls = new ArrayList<>();
        if (jsonArray != null) {
            for (int i = 0; i < jsonArray.length(); i++) {
                try {
                    // For ["a.png","b.png"] the list becomes two entries in the same order.
                    imageUrls.add(jsonArray.getString(i));
                } catch (JSONException e) {
                    // An entry that cannot be read is logged and skipped, so the list can be
                    // shorter than the array while keeping the order of the rest.
                    e.printStackTrace();
                }
            }
        }
        content.setImageUrls(imageUrls);
        content.setH5Url(json.optString(AdParam.H5_URL.getValue()));
        content.setDownloadUrl(json.optString(AdParam.DOWNLOAD_URL.getValue()));
        content.setPackageName(json.optString(AdParam.PKG_NAME.getValue()));
        content.setTitle(json.optString(AdParam.TITLE.getValue()));
        content.setSubTitle(json.optString(AdParam.SUB_TITLE.getValue()));
        content.setContent(json.optString(AdParam.CONTENT.getValue()));
        // Missing flags get a fixed fallback here, and some differ from the field initializers:
        // alertDownloadApk starts as "1" but parses as "0" when absent, so a parsed and an
        // unparsed instance can disagree.
        content.setRecallApp(json.optString(AdParam.RECALL_APP.getValue(), "0"));
        content.setApkExistOpen(json.optString(AdParam.APK_EXIST_OPEN.getValue(), "0"));
        content.setAlertDownloadApk(json.optString(AdParam.ALERT_DOWNLOAD_APK.getValue(), "0"));
        content.setHasWebView(json.optString(AdParam.HAS_WEB_VIEW.getValue(), "0"));
        // downloadWay falls back to "1", while recallApp, hasWebView and autoOpen are left empty
        // by the no-arg constructor and become "0" only when parsed.
        content.setDownloadWay(json.optString(AdParam.DOWNLOAD_WAY.getValue(), "1"));
        content.setEnableWebViewJs(json.optString(AdParam.ENABLE_WEBVIEW_JS.getValue(), "1"));
        // This fallback is the same text as AdConstants.confirmDownloadMessage and the field
        // initializer.
        content.setAlertDownloadInfo(json.optString(AdParam.ALERT_DOWNLOAD_INFO.getValue(), "您确定下载该应用吗？"));
        content.setAutoOpen(json.optString(AdParam.IS_AUTO_OPEN.getValue(), "0"));
        return content;
    }

    /**
     * 获取Parcelable创建器
     * @return Parcelable创建器
     */
    public static Creator<AdContent> getCreator() {
        // Returns the same shared CREATOR instance, not a new one.
        return CREATOR;
    }

    /**
     * 获取下载提示信息
     * @return 下载提示信息
     */
    public String getAlertDownloadInfo() {
        return alertDownloadInfo;
    }

    /**
     * 设置下载提示信息
     * @param alertDownloadInfo 下载提示信息
     */
    public void setAlertDownloadInfo(String alertDownloadInfo) {
        this.alertDownloadInfo = alertDownloadInfo;
    }

    /**
     * 设置图片URL列表
     * @param imageUrls 图片URL列表
     */
    public void setImageUrls(ArrayList<String> imageUrls) {
        // The list is stored by reference, so later changes by the caller show through
        // getImageUrls.
        this.imageUrls = imageUrls;
    }

    /**
     * 获取是否启用WebView JavaScript
     * @return WebView JavaScript启用状态
     */
    public String getEnableWebViewJs() {
        return enableWebViewJs;
    }

    /**
     * 设置是否启用WebView JavaScript
     * @param enableWebViewJs WebView JavaScript启用状态
     */
    public void setEnableWebViewJs(String enableWebViewJs) {
        this.enableWebViewJs = enableWebViewJs;
    }

    /**
     * 获取下载方式
     * @return 下载方式
     */
    public String getDownloadWay() {
        return downloadWay;
    }

    /**
     * 设置下载方式
     * @param downloadWay 下载方式
     */
    public void setDownloadWay(String downloadWay) {
        this.downloadWay = downloadWay;
    }

    /**
     * 获取APK存在时是否打开
     * @return APK存在时是否打开
     */
    public String getApkExistOpen() {
        return apkExistOpen;
    }

    /**
     * 设置APK存在时是否打开
     * @param apkExistOpen APK存在时是否打开
     */
    public void setApkExistOpen(String apkExistOpen) {
        this.apkExistOpen = apkExistOpen;
    }

    /**
     * 获取内容描述
     * @return 内容描述标志
     */
    @Override
    public int describeContents() {
        // Zero means the Parcel holds no file descriptors, which fits since only strings and a
        // string list are written.
        return 0;
    }

    /**
     * 获取是否提示下载APK
     * @return 是否提示下载APK
     */
    public String getAlertDownloadApk() {
        return alertDownloadApk;
    }

    /**
     * 设置是否提示下载APK
     * @param alertDownloadApk 是否提示下载APK
     */
    public void setAlertDownloadApk(String alertDownloadApk) {
        this.alertDownloadApk = alertDownloadApk;
    }

    /**
     * 获取是否召回应用
     * @return 是否召回应用
     */
    public String getRecallApp() {
        return recallApp;
    }

    /**
     * 设置是否召回应用
     * @param recall 是否召回应用
     */
    public void setRecallApp(String recall) {
        this.recallApp = recall;
    }

    /**
     * 获取是否有WebView
     * @return 是否有WebView
     */
    public String getHasWebView() {
        return hasWebView;
    }

    /**
     * 设置是否有WebView
     * @param hasWebView 是否有WebView
     */
    public void setHasWebView(String hasWebView) {
        this.hasWebView = hasWebView;
    }

    /**
     * 获取是否自动打开链接
     * @return 是否自动打开链接
     */
    public String getAutoOpen() {
        return autoOpen;
    }

    /**
     * 设置是否自动打开链接
     * @param autoOpen 是否自动打开链接
     */
    public void setAutoOpen(String autoOpen) {
        this.autoOpen = autoOpen;
    }

    /**
     * 设置深度链接地址
     * @param deeplink 深度链接地址
     */
    public void setDeeplink(String deeplink) {
        this.deeplink = deeplink;
    }

    /**
     * 获取深度链接地址
     * @return 深度链接地址
     */
    public String getDeeplink() {
        return deeplink;
    }

    /**
     * 设置H5页面地址
     * @param h5Url H5页面地址
     */
    public void setH5Url(String h5Url) {
        this.h5Url = h5Url;
    }

    /**
     * 获取图片URL列表
     * @return 图片URL列表
     */
    public ArrayList<String> getImageUrls() {
        // Returns the stored list itself, so a caller that modifies it changes this ad's images.
        return imageUrls;
    }

    /**
     * 设置下载地址
     * @param downloadUrl 下载地址
     */
    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    /**
     * 获取H5页面地址
     * @return H5页面地址
     */
    public String getH5Url() {
        return h5Url;
    }

    /**
     * 设置应用包名
     * @param packageName 应用包名
     */
    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    /**
     * 获取下载地址
     * @return 下载地址
     */
    public String getDownloadUrl() {
        return downloadUrl;
    }

    /**
     * 设置广告标题
     * @param title 广告标题
     */
    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * 获取应用包名
     * @return 应用包名
     */
    public String getPackageName() {
        return packageName;
    }

    /**
     * 设置广告副标题
     * @param subTitle 广告副标题
     */
    public void setSubTitle(String subTitle) {
        this.subTitle = subTitle;
    }

    /**
     * 获取广告标题
     * @return 广告标题
     */
    public String getTitle() {
        return title;
    }

    /**
     * 设置广告内容
     * @param content 广告内容
     */
    public void setContent(String content) {
        this.content = content;
    }

    /**
     * 获取广告副标题
     * @return 广告副标题
     */
    public String getSubTitle() {
        return subTitle;
    }

    /**
     * 获取广告内容
     * @return 广告内容
     */
    public String getContent() {
        return content;
    }

    /**
     * 将对象写入Parcel
     * @param dest 目标Parcel
     * @param flags 标志位
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Order here fixes the order the Parcel constructor reads in; a field added to one side
        // must be added at the same position on the other.
        dest.writeString(deeplink);
        // Null is written as a marker the constructor reads back as null.
        dest.writeStringList(imageUrls);
        dest.writeString(h5Url);
        dest.writeString(downloadUrl);
        dest.writeString(packageName);
        dest.writeString(title);
        dest.writeString(subTitle);
        dest.writeString(content);
        dest.writeString(alertDownloadInfo);
        dest.writeString(enableWebViewJs);
        dest.writeString(downloadWay);
        dest.writeString(apkExistOpen);
        dest.writeString(alertDownloadApk);
        dest.writeString(recallApp);
        dest.writeString(hasWebView);
        dest.writeString(autoOpen);
    }
}
