package com.tencent.gsdk.api;

/** Payload of MainHandler code 1: the server that the game's connection moved to. */
final class ConnectionEvent {
    String host;
    int port;
}
