package com.zennotec.transferplatform.status;

import com.zennotec.PlatformContext;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;

/**
 * 网络状态：本机名称以及各个非回环网卡的地址
 */
public class NetStatusSet extends AbstractStatusSet {

	public NetStatusSet(PlatformContext platformContext) {
		super(platformContext);
	}

	@Override
	protected void update() {
		try {
			getStringStatus("hostName", "主机名称").refresh(InetAddress.getLocalHost().getHostName());
			for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
				// Skipping down interfaces means their addresses are not refreshed in this pass.
				if (ni.isLoopback() || !ni.isUp()) {
					continue;
				}
				StringBuffer sb = new StringBuffer();
				for (InetAddress addr : Collections.list(ni.getInetAddresses())) {
					sb.append(addr.getHostAddress()).append(" ");
				}
				getStringStatus(ni.getName(), "网卡[" + ni.getDisplayName() + "]").refresh(sb.toString());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public String name() {
		return "网络状态";
	}

	@Override
	public int order() {
		return 32;
	}

	@Override
	public String describe() {
		return "";
	}
}
