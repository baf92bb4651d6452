/*
 * Holds the string key names for extended display options in a request.
 */
package com.tencent.midas.zxbunity.module;

public interface APUnityExtendInfo {
    /**
     * 单位
     */
    String UNIT = "unit";
    /**
     * 是否显示已有balance
     */
    String ISSHOWNUM = "isShowNum";
    String ISSHOWLISTOTHERNUM = "isShowListOtherNum";


}
