/*
 * Reports on the FTP, MQ and TCP server plugins from the context's server map, adding one line for
 * each. The MDT config's useProgress flag picks the TCP plugin: the progress variant when true,
 * the plain one otherwise.
 */
package com.zennotec.exchangeplatform.detect.item;

import com.zennotec.exchangeplatform.server.IServerPlugin;
import com.zennotec.exchangeplatform.server.ServerPlugin;

import java.util.Map;

public class ServerStatusDetect extends AbstractDetect {

	public String name() {
		return "服务状态检测";
	}

	@Override
	protected void detect() {
		Map<ServerPlugin, IServerPlugin> servers = this.context.getServers();
		
		// If a plugin is missing from the map, the call on the null it returns throws. The detect
		// center then reports this whole item as failed.
		IServerPlugin ftp = servers.get(ServerPlugin.FTPServer);
		if(ftp.isStartUp()){
			this.addResult("FTP服务运行正常");
		}else{
			this.addResult("FTP服务运行异常，需要重启平台");
		}
		
		// 未安装MQ时不视为异常
		IServerPlugin mq = servers.get(ServerPlugin.MQServer);
		// For example, a stopped MQ whose message is 未安装 is reported as 正常, while a stopped MQ
		// with any other message is reported as 异常.
		if(!mq.isStartUp() && !"未安装".equals(mq.msg())){
			this.addResult("MQ服务运行异常，需要重启平台");
		}else{
			this.addResult("MQ服务运行正常");
		}
		
		boolean iu = this.context.localConfig().getMdtConfig().isUseProgress();
		
		if(iu){
			IServerPlugin tcp = servers.get(ServerPlugin.CandyTCPProgressServer);
			if(tcp.isStartUp()){
				this.addResult("TCP服务运行正常");
			}else{
				this.addResult("TCP服务运行异常，需要重启平台");
			}
		}else{
			IServerPlugin tcp = servers.get(ServerPlugin.CandyTCPServer);
			if(tcp.isStartUp()){
				this.addResult("TCP服务运行正常");
			}else{
				this.addResult("TCP服务运行异常，需要重启平台");
			}
		}
		
	}
	


}
