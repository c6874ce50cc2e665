/*
 * Compile-time switches; as static final booleans, they are inlined wherever they are read.
 */
package com.ixdetro.picasso;

public class Const {

    public static class PARAMS {
        /** 调试模式：广告标题带上平台名 */
        public static final boolean DEBUG = false;
        /** 是否展示广告 */
        public static final boolean HAS_AD = true;
    }
}
