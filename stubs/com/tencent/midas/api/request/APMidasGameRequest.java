/*
 * Stand-in for the Midas pay SDK's game-currency request (a billing service, not rebuilt here).
 */
package com.tencent.midas.api.request;

public class APMidasGameRequest extends APMidasBaseRequest {
}
