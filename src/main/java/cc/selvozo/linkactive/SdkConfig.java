package cc.selvozo.linkactive;

/**
 * 构建配置类
 * 包含SDK构建时的配置信息，如调试模式、包名等
 */
public final class SdkConfig {
    
    /**
     * 调试模式标志
     */
    public static final boolean debug = false;
    
    /**
     * SDK包名
     */
    public static final String packageName = "cc.selvozo.linkactive";
    
    /**
     * 构建类型
     */
    public static final String buildType = "release";
    
    /**
     * 版本后缀
     */
    public static final String suffix = "";
    
    /**
     * SDK版本代码
     */
    public static final int sdkVersionCode = 6;
    
    /**
     * SDK版本名称
     */
    public static final String sdkVersion = "1.0.6";
}
