/*
 * Rebuilds the MixDestination that stands for one SubServer from the local-side settings in that
 * SubServer's remote DestConfig, filling in FTP, HTTP and HTTPS sub-destinations. Settings the
 * local side owns are carried over from any existing destination of the same name.
 */
package com.zennotec.exchangeplatform.control.command;

import com.zennotec.exchangeplatform.common.DestinationType;
import com.zennotec.exchangeplatform.common.mix.MixDestination;
import com.zennotec.exchangeplatform.common.mix.ftp.FtpDestination;
import com.zennotec.exchangeplatform.common.mix.http.HttpDestination;
import com.zennotec.exchangeplatform.common.mix.http.HttpsDestination;
import com.zennotec.exchangeplatform.config.platform.DestConfig;

public class DestUtils {

	/**
	 * 重新塑造目标服务
	 * 
	 * @param localConfig
	 * @param remoteConfig
	 * @param name
	 * @return
	 */
	public static MixDestination buildDest(DestConfig localConfig,
			DestConfig remoteConfig, String name) {

		// 根据本地配置服务，重新塑造目标服务
		// 取出最后目标服务

		MixDestination oldDest = localConfig.getDest(name);

		// 创建一个新的目标服务
		MixDestination dest = new MixDestination();
		// Every sub-destination uses the remote's local FTP IP as its address, and the HTTP port
		// also serves as the base port of the combined destination.
		dest.setContextRoot(remoteConfig.getLocalWebRoot());
		dest.setIp(remoteConfig.getLocalFtpIp());
		dest.setName(name);
		dest.setOrder(0);
		dest.setPort(remoteConfig.getLocalHttpPort());

		FtpDestination ftpDest = new FtpDestination();
		ftpDest.setIp(dest.getIp());
		ftpDest.setName(dest.getName());
		ftpDest.setPassword(remoteConfig.getLocalFtpPassword());
		ftpDest.setPort(remoteConfig.getLocalFtpPort());
		ftpDest.setUser(remoteConfig.getLocalFtpUser());
		dest.setDest(DestinationType.ftp, ftpDest);

		HttpDestination httpDest = new HttpDestination();
		// HTTP and HTTPS both append /distributeService? to the context root; for example, a root
		// of /ep gives /ep/distributeService?.
		httpDest.setContextRoot(dest.getContextRoot() + "/distributeService?");
		httpDest.setIp(dest.getIp());
		httpDest.setName(dest.getName());
		httpDest.setPort(remoteConfig.getLocalHttpPort());
		dest.setDest(DestinationType.http, httpDest);

		HttpsDestination httpsDest = new HttpsDestination();
		httpsDest.setContextRoot(dest.getContextRoot() + "/distributeService?");
		httpsDest.setIp(dest.getIp());
		httpsDest.setName(dest.getName());
		httpsDest.setPort(remoteConfig.getLocalHttpsPort());
		dest.setDest(DestinationType.https, httpsDest);

		// When the local config already holds a destination with this name, its type, lock flag
		// and per-protocol jump destinations are kept, so a rebuild does not reset them. A name
		// not seen before starts with type auto.
		if (oldDest != null) {
			dest.setType(oldDest.getType());
			dest.setLock(oldDest.isLock());
			ftpDest.setJumpDest(oldDest.getFtpDest().getJumpDest());
			httpDest.setJumpDest(oldDest.getHttpDest().getJumpDest());
			httpsDest.setJumpDest(oldDest.getHttpsDest().getJumpDest());

		} else {
			dest.setType(DestinationType.auto);
		}

		return dest;
	}
}
