package com.quadario.chatlive.util;

import java.net.InetAddress;

/**
 * Host name to IP address (DNS). Blocks: not on the main thread.
 */
public class HostResolver {

    private HostResolver() {
    }

    public static String resolve(String host) {
        try {
            return InetAddress.getByName(host).getHostAddress();
        } catch (Exception e) {
            return "";
        }
    }
}
