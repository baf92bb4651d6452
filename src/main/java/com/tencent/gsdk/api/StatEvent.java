package com.tencent.gsdk.api;

/** Payload of MainHandler code 7, which ends a sampling round; it carries no data. */
final class StatEvent {
}
