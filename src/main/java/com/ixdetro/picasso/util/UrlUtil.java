package com.ixdetro.picasso.util;

import com.ixdetro.picasso.PicassoApp;
import com.ixdetro.util.CtxUtil;

public class UrlUtil {

    /** 开通 VIP 页面，地址来自 manifest 设置 OPEN_VIP_URL */
    public static String getOpenVipUrl() {
        return CtxUtil.getMetaData(PicassoApp.getContext(), "OPEN_VIP_URL");
    }
}
