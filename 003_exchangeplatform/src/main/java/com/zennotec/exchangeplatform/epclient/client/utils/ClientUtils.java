/*
 * Determines a host name for the local machine. getHostName first asks getLocalHostNameNetA for
 * the local host's name and, if that yields null, falls back to getLocalHostNameNetType, which
 * scans network interfaces. It returns "Unknow Host" when both fail and otherwise replaces ':' and
 * '%' with '-'.
 */
package com.zennotec.exchangeplatform.epclient.client.utils;

import java.net.Inet4Address;
import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Enumeration;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class ClientUtils {

    public static final Log logger = LogFactory.getLog(ClientUtils.class);

    public static String getHostName() {
        String name = null;
        try {
            name = getLocalHostNameNetA();
            if (name == null) {
                name = getLocalHostNameNetType();
            }
            if (name == null) {
                return "Unknow Host";
            }
            // Address-style names can contain these characters; for example "fe80::1%eth0" becomes
            // "fe80--1-eth0".
            name = name.replace(':', '-');
            name = name.replace('%', '-');
            return name;
        }
        catch (Exception ex) {
            logger.error("get local host name error", ex);
        }
        return "Unknow Host";
    }

    public static String getLocalHostNameNetA() {
        try {
            InetAddress addr = InetAddress.getLocalHost();
            return addr.getHostName();
        }
        catch (Exception e) {
            logger.error(
                    "通过[InetAddress.getLocalHost.getHostName()]方式获取本机机器名时出现错误!",
                    e);
            // Returning null on any exception lets getHostName try the interface scan.
            return null;
        }
    }

    public static String getLocalHostNameNetType() {
        try {
            // Keeps the first non-loopback name of each address class: Inet4Address, Inet6Address
            // and plain InetAddress.
            String nameNet4 = null, nameNet6 = null, nameNetUnkown = null;
            Enumeration<NetworkInterface> netInter = NetworkInterface
                    .getNetworkInterfaces();
            while (netInter.hasMoreElements()) {
                NetworkInterface ni = netInter.nextElement();
                Enumeration<InetAddress> addresses = ni.getInetAddresses();
                while (addresses.hasMoreElements()) {
                    Object o = addresses.nextElement();
                    // Uses exact class comparison, not instanceof; once a slot is filled, later
                    // addresses of that class are skipped.
                    if (nameNet4 == null && o.getClass() == Inet4Address.class) {
                        InetAddress iaddress = (InetAddress) o;
                        if (iaddress.isLoopbackAddress()) {
                            // Skips only this address; the slot stays null so a later non-loopback
                            // IPv4 address can still fill it.
                            continue;
                        }
                        // getHostName may fall back to the textual address when no name can be
                        // resolved.
                        nameNet4 = iaddress.getHostName();
                    }
                    else if (nameNet6 == null
                            && o.getClass() == Inet6Address.class) {
                        InetAddress iaddress = (InetAddress) o;
                        if (iaddress.isLoopbackAddress()) {
                            continue;
                        }
                        nameNet6 = iaddress.getHostName();
                    }
                    else if (nameNetUnkown == null
                            && o.getClass() == InetAddress.class) {
                        InetAddress iaddress = (InetAddress) o;
                        if (iaddress.isLoopbackAddress()) {
                            continue;
                        }
                        nameNetUnkown = iaddress.getHostName();
                    }
                }
            }
            // Preference order is IPv4, then plain InetAddress, then IPv6; null means no
            // non-loopback address was found.
            if (nameNet4 != null) {
                return nameNet4;
            }
            if (nameNetUnkown != null) {
                return nameNetUnkown;
            }
            if (nameNet6 != null) {
                return nameNet6;
            }
            return null;
        }
        catch (Exception ex) {
            logger.error(
                    "通过[NetworkInterface.getNetworkInterfaces]方式获取本机机器名时出现错误！",
                    ex);
            return null;
        }
    }
}
