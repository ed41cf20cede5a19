/*
 * Single static helper that swaps a loopback address for the first usable IPv4 address among the
 * machine's interfaces. It returns the input unchanged for a non-loopback address and on every
 * failure.
 */
package com.mitebex.foundation.network;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.util.Collections;

/**
 * Network helpers.
 */
public final class InetSupport {

    private InetSupport() {
    }

    /**
     * @param hostAddress the address the host name resolves to
     * @return that address, or, when it is a loopback address, the first IPv4 address of a network
     *         interface that is up and not a loopback (the given address when there is none)
     */
    public static String getLocalHostIP(String hostAddress) {
        try {
            // Accepts a literal address or a host name, which is resolved first, so "localhost"
            // counts as loopback once resolved.
            InetAddress given = InetAddress.getByName(hostAddress);
            if (!given.isLoopbackAddress()) {
                return hostAddress;
            }
            for (NetworkInterface nif : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                if (!nif.isUp() || nif.isLoopback()) {
                    continue;
                }
                for (InetAddress address : Collections.list(nif.getInetAddresses())) {
                    if (address instanceof Inet4Address && !address.isLoopbackAddress()) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (UnknownHostException e) {
            return hostAddress;
        } catch (SocketException e) {
            return hostAddress;
        }
        // Reached when no interface qualifies.
        return hostAddress;
    }
}
