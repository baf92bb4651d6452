/*
 * Stand-in for the Midas pay SDK's pay result (a billing service, not rebuilt here).
 */
package com.tencent.midas.api;

public class APMidasResponse {
    public int resultCode;
    public int resultInerCode;
    public int realSaveNum;
    public int payChannel;
    public String resultMsg;
    public String extendInfo;
    public String payReserve1;
    public String payReserve2;
    public String payReserve3;
}
