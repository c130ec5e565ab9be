package com.quadario.chatlive.util;

import java.net.InetAddress;
import java.util.HashMap;
import java.util.Map;

/**
 * Host name to IP addresses (DNS), under "remoteInet" (an InetAddress[], empty when the name does
 * not resolve). Blocks: not on the main thread.
 */
public class HostResolver {

    private HostResolver() {
    }

    public static Map<String, Object> resolve(String host) {
        Map<String, Object> result = new HashMap<>();
        InetAddress[] addresses;
        try {
            addresses = InetAddress.getAllByName(host);
        } catch (Exception e) {
            addresses = new InetAddress[0];
        }
        result.put("remoteInet", addresses);
        return result;
    }
}
