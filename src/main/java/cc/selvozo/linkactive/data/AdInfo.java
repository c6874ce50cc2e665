/*
 * Flat snapshot of one bid's ad content, taken in the constructor, together with the response's
 * tracking URLs. ADUtils reads the links and tracking lists from it to open the ad and report it.
 */
package cc.selvozo.linkactive.data;

import java.util.ArrayList;

/**
 * 提供给应用的一条广告：由一个Bid的内容和响应中的TrackingUrls组成
 */
public class AdInfo {

    private final String title;
    private final String sub_title;
    private final String content;
    private final ArrayList<String> imgs;
    private final String deeplink;
    private final String h5_url;
    private final String download_url;
    private final TrackingUrls track;

    /**
     * bid and its ad content must be non-null, or the first field read throws. Every field is read
     * once here and never changes afterwards.
     */
    public AdInfo(Bid bid, TrackingUrls track) {
        AdContent adContent = bid.getAdContent();
        this.title = adContent.getTitle();
        this.sub_title = adContent.getSubTitle();
        this.content = adContent.getContent();
        this.imgs = adContent.getImageUrls();
        this.deeplink = adContent.getDeeplink();
        this.h5_url = adContent.getH5Url();
        this.download_url = adContent.getDownloadUrl();
        // track can be null; ADUtils checks for that before reading any list.
        this.track = track;
    }

    public String getTitle() {
        return title;
    }

    public String getSub_title() {
        return sub_title;
    }

    public String getContent() {
        return content;
    }

    public ArrayList<String> getImgs() {
        return imgs;
    }

    /**
     * 第一张图片，没有图片时为null
     */
    public String getImg_url() {
        // Returns the first element, or null when the list is null or empty. For example, images
        // [a, b] give a, and an empty list gives null.
        return imgs == null || imgs.isEmpty() ? null : imgs.get(0);
    }

    public String getDeeplink() {
        return deeplink;
    }

    public String getH5_url() {
        return h5_url;
    }

    public String getDownload_url() {
        return download_url;
    }

    /**
     * 上报地址，各列表为null或非空
     */
    public TrackingUrls getTrack() {
        return track;
    }
}
