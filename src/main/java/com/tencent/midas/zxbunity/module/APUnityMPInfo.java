/*
 * Holds the string key names for payment options such as channel, pass-through extras, discount
 * details and DRM info.
 */
package com.tencent.midas.zxbunity.module;

public interface APUnityMPInfo {
    /**
     * 支付的渠道
     */
    String PAYCHANNEL = "payChannel";

    /**
     * 渠道透传参数
     */
    String EXTRAS = "extras";
    /**
     * 折扣id
     */
    String DISCOUTID = "discoutId";
    /**
     * 折扣类型
     */
    String DISCOUNTTYPE = "discountType";
    /**
     * 折扣url
     */
    String DISCOUNTURL = "discountUrl";
    String DRMINFO = "drmInfo";

}
