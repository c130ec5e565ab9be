package com.quadario.chatlive.util;

import java.util.UUID;

/**
 * A new device id: 32 lower-case hex digits, the form AppUtils keeps in device_id.bl.
 */
public class DeviceIdGenerator {

    private DeviceIdGenerator() {
    }

    public static String generate() {
        return UUID.randomUUID().toString().replace("-", "");
    }
}
