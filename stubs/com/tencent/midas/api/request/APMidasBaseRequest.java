/*
 * Stand-in for the Midas pay SDK's request (a billing service, not rebuilt here): who pays, for
 * which app and zone, how much, and the pay-channel and display options.
 */
package com.tencent.midas.api.request;

public class APMidasBaseRequest {
    public String offerId = "";
    public String openId = "";
    public String openKey = "";
    public String sessionId = "";
    public String sessionType = "";
    public String zoneId = "";
    public String pf = "";
    public String pfKey = "";
    public String saveValue = "";

    public String payChannel = "";
    public String extras = "";
    public String discoutId = "";
    public String discountType = "";
    public String discountUrl = "";
    public String drmInfo = "";

    public String unit = "";
    public boolean isShowNum;
    public boolean isShowListOtherNum;
}
