package com.lanmetro.common.library.util;

/**
 * Web addresses the library's screens open.
 */
public class QCL_UrlHelper {

    /**
     * The public lookup site for ICP filing numbers, opened from the ICP notice (zh-cn only).
     */
    public static String getIcpLink() {
        return "https://beian.miit.gov.cn/";
    }
}
