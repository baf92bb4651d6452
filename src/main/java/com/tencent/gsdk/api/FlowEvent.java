package com.tencent.gsdk.api;

/** Payload of MainHandler code 6: whether flows are sampled. */
final class FlowEvent {
    boolean enabled;
}
