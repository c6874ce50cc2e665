/*
 * Shared constants for the ad data layer: string flags "0" and "1", two int type values, the
 * banner and floating type names, type codes kept as text, and the key and values for floating ad
 * state. Nothing here is computed; other classes read these fields directly, and AdContent repeats
 * the confirmation text and several "0"/"1" values as literal defaults of its own.
 */
package cc.selvozo.linkactive.data;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 广告相关常量类
 */
public class AdConstants {
    /**
     * Source retention means this annotation and the next are dropped at compile time; neither
     * declares elements, and neither is applied to any constant in this class.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface AdType {
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface StatusFlag {
    }

    /**
     * Flags and options are strings, not booleans, so callers must compare them with equals
     * against the text "0" or "1" rather than with a boolean test.
     */
    public static final String flagOff = "0";
    public static final String flagOn = "1";
    public static final String optionZero = "0";
    public static final String optionZeroAlt = "0";
    public static final String optionOne = "1";
    
    /**
     * 下载确认消息
     */
    public static final String confirmDownloadMessage = "您确定下载该应用吗？";
    
    public static final int typeZero = 0;
    public static final int typeOne = 1;
    
    /**
     * 横幅广告类型标识
     */
    public static final String bannerType = "banner";
    
    /**
     * 浮窗广告类型标识
     */
    public static final String floatingType = "floating";
    
    /**
     * These codes are strings, so they match string fields read from JSON, and "11" never equals
     * the int 11.
     */
    public static final String typeCode11 = "11";
    
    public static final String typeCode12 = "12";
    
    public static final String typeCode13 = "13";
    
    public static final String typeCode14 = "14";
    
    public static final String typeCode15 = "15";
    
    public static final String typeCode16 = "16";
    
    public static final String typeCode17 = "17";
    
    public static final String typeCode18 = "18";
    
    public static final String zeroCode = "0";
    
    /**
     * 浮窗广告信息键名
     */
    public static final String floatingAdInfoKey = "floating_ad_info";
    
    /**
     * Kept as an int, unlike the string codes above, so it cannot be compared directly with them.
     */
    public static final int floatingAdInfoCode = 50055;
    
    /**
     * 广告浮窗状态键名
     */
    public static final String adFloatingStatusKey = "ad_floating_status";
    
    /**
     * 广告浮窗状态值：关闭
     */
    public static final String adFloatingStatusCloseValue = "ad_floating_status_close";
    
    /**
     * 广告浮窗状态值：点击
     */
    public static final String adFloatingStatusClickValue = "ad_floating_status_click";
    
    /**
     * 广告浮窗状态值：打开
     */
    public static final String adFloatingStatusOpenValue = "ad_floating_status_open";
    
    /**
     * Each of these flags holds only the text "1" or "0"; the paired names carry no different
     * values.
     */
    public static final String oneFlag = "1";
    
    public static final String zeroFlag = "0";
    
    public static final String oneFlagAlt = "1";
    
    public static final String zeroFlagAlt = "0";
    
    public static final String oneFlagBeta = "1";
    
    public static final String zeroFlagBeta = "0";
    
    public static final String zeroFlagGamma = "0";
    
    public static final String oneFlagGamma = "1";
    
    public static final String oneFlagDelta = "1";
}
