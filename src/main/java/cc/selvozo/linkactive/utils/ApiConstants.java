/*
 * Holds the fixed strings of the ad API: a base path, endpoint names, and the keys used when
 * building and reading ad requests. Each of the three enums stores its wire string in a field set
 * by the constructor. Each returns that string from both getValue and toString, so a constant can
 * go straight into string concatenation and yields the wire key, not the constant name.
 */
package cc.selvozo.linkactive.utils;

/**
 * <p>
 * Api常量类，包含各种API参数
 * </p>
 */
public class ApiConstants {
    /**
     * ApiPath
     */
    public static final String API_PATH = "/ad/openapi/v2/";

    /**
     * Endpoint names; toString gives the bare name, so API_PATH + AdGetAd concatenates to
     * /ad/openapi/v2/get_ad.
     */
    public enum AdEndpoint {
        /**
         * get_ad
         */
        AdGetAd("get_ad"),
        /**
         * 事件记录
         */
        AdRecordStatus("record_status");

        AdEndpoint(String value) {
            this.value = value;
        }

        /**
         * The empty initializer runs before the constructor body, so every constant ends up
         * holding its constructor argument, never the empty string.
         */
        private String value = "";

        public String getValue() {
            return value;
        }

        @Override
        public String toString() {
            return value;
        }
    }

    /**
     * API_PARAM
     */
    public enum AdParam {
        /**
         * Constant names do not always mirror their keys: USER_ID, SITE_PAGE and SITE_REF map to
         * the short keys id, page and ref. Go by getValue when matching fields, not by the
         * constant name.
         */
        AD_CODE("ad_code"),
        SEARCH_ID("search_id"),
        URI_SCHEME("uri_scheme"),
        HAS_WEB_VIEW("has_web_view"),
        IS_AUTO_OPEN("is_auto_open"),
        REQUEST_ID("request_id"),
        IMG_URL("img_url"),
        RECALL_APP("recall_app"),
        ENABLE_WEBVIEW_JS("enable_webview_js"),
        LM_OPEN_FROM("lm_open_from"),
        DOWNLOAD_WAY("download_way"),
        APK_EXIST_OPEN("apk_exist_open"),
        ALERT_DOWNLOAD_APK("alert_download_apk"),
        ALERT_DOWNLOAD_INFO("alert_download_info"),
        TAGS("tags"),
        CHECK_INSTALL_STATUS("check_install_status"),
        AD_POSITION_ID("ad_position_id"),
        APP("app"),
        USER("user"),
        USER_ID("id"),
        USER_AGE("age"),
        USER_GENDER("gender"),
        USER_TAG("user_tag"),
        SITE("site"),
        SITE_PAGE("page"),
        SITE_REF("ref"),
        SITE_KEYWORDS("keywords"),
        RID("rid"),
        SEATBID("seatbid"),
        TRACK("track"),
        NURL("nurl"),
        PRICE("price"),
        CHARGETYPE("chargetype"),
        ADID("adid"),
        CID("cid"),
        AD_CONTENT("ad_content"),
        DEEPLINK("deeplink"),
        IMG("img"),
        H5_URL("h5_url"),
        DOWNLOAD_URL("download_url"),
        PKG_NAME("pkg_name"),
        TITLE("title"),
        SUB_TITLE("sub_title"),
        CONTENT("content"),
        IMP_URLS("imp_urls"),
        DEEPLINK_URLS("deeplink_urls"),
        ACTIVE_URLS("active_urls"),
        H5_URLS("h5_urls"),
        DOWNLOAD_URLS("download_urls"),
        DOWNLOADED_URLS("downloaded_urls"),
        INSTALLED_URLS("installed_urls"),
        OPENSTORE_URLS("openstore_urls"),
        IR_DATE("ir_date"),
        DEVICE("device");

        AdParam(String value) {
            this.value = value;
        }

        private String value = "";

        public String getValue() {
            return value;
        }

        @Override
        public String toString() {
            return value;
        }
    }

    /**
     * Request keys are mostly abbreviations: LKME_SCRWIDTH and LKME_SCRHEIGHT are w and h.
     * LKME_OS_VERSION_INT (osvi) and LKME_OS_VERSION (osv) differ by one letter, so the two must
     * not be swapped.
     */
    public enum RequestParam {
        Last_Round_Trip_Time("lrtt"),
        Queue_Wait_Time("qwt"),
        LKME_IMEI("imei"),
        LKME_ANDROID_ID("android_id"),
        LKME_OS("os"),
        LKME_OS_VERSION_INT("osvi"),
        LKME_OS_VERSION("osv"),
        LKME_MAC("mac"),
        LKME_SCRWIDTH("w"),
        LKME_SCRHEIGHT("h"),
        LKME_PPI("ppi"),
        LKME_MAKE("make"),
        LKME_MODEL("model"),
        LKME_IP("ip"),
        LKME_CARRIER("carrier"),
        LKME_CONNECTIONTYPE("connectiontype"),
        LKME_GEO("geo"),
        LKME_APP_VERSION("ver"),
        LKME_IS_SDK("is_sdk"),
        LKME_LON("lon"),
        LKME_LAT("lat"),
        LKME_TEST("test");

        RequestParam(String value) {
            this.value = value;
        }

        private String value = "";

        public String getValue() {
            return value;
        }

        @Override
        public String toString() {
            return value;
        }
    }
}
