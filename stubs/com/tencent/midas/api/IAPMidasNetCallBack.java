/*
 * Stand-in for the Midas pay SDK's network callback (a billing service, not rebuilt here).
 */
package com.tencent.midas.api;

public interface IAPMidasNetCallBack {
    void MidasNetError(String type, int resultCode, String msg);

    void MidasNetStop(String type);

    void MidasNetFinish(String type, String msg);
}
