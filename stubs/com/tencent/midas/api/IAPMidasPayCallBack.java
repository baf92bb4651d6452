/*
 * Stand-in for the Midas pay SDK's pay callback (a billing service, not rebuilt here).
 */
package com.tencent.midas.api;

public interface IAPMidasPayCallBack {
    void MidasPayCallBack(APMidasResponse resp);

    void MidasPayNeedLogin();
}
