package com.tencent.gsdk.api;

/** Payload of MainHandler code 0: how a platform-state report ended. */
final class PlatformEvent {
    boolean reportSuccess;
}
