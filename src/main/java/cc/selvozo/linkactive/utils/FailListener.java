package cc.selvozo.linkactive.utils;

/**
 * 请求失败监听（AdRequest接收但不使用）
 */
public interface FailListener {
}
