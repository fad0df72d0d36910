/*
 * Resolves the local host and returns its IP address as text; a failed lookup throws
 * UnknownHostException.
 */
package com.dorvira.common.download.util;

import java.net.InetAddress;
import java.net.UnknownHostException;

public class IPUtil {

	/**
	 * This host's address as text.
	 */
	public static String getIP() throws UnknownHostException {
		return InetAddress.getLocalHost().getHostAddress();
	}

}
