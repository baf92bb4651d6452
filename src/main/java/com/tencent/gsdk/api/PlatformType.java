package com.tencent.gsdk.api;

/**
 * 游戏记录的平台状态。SwitchPlatform marks the game handing over to another app (a login or
 * pay platform), where the activity stops on purpose, so it is never reported.
 */
public enum PlatformType {
    Login(0),
    InGame(1),
    SwitchPlatform(2);

    private final int value;

    PlatformType(int value) {
        this.value = value;
    }

    /**
     * @throws IllegalArgumentException for a value that names no state
     */
    public static PlatformType fromValue(int value) {
        for (PlatformType type : values()) {
            if (type.value == value) {
                return type;
            }
        }
        throw new IllegalArgumentException("no platform state " + value);
    }
}
