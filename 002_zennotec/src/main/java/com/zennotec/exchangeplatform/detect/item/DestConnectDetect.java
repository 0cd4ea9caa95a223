/*
 * Tests connectivity to every configured destination and adds one line per destination. Each
 * destination's type selects a protocol transfer object built from the context and that
 * destination's settings. isConnectAble then decides between a normal detail and an error detail.
 * A type with no case here produces an error line saying no test method was found.
 */
package com.zennotec.exchangeplatform.detect.item;

import com.zennotec.exchangeplatform.common.mix.MixDestination;
import com.zennotec.exchangeplatform.config.platform.DestConfig;
import com.zennotec.transferplatform.send.handler.IProtocolTransfer;
import com.zennotec.transferplatform.send.handler.protocol.AutoProtocolTransfer;
import com.zennotec.transferplatform.send.handler.protocol.HTTPSProtocolTansfer;
import com.zennotec.transferplatform.send.handler.protocol.HTTProtocolTransfer;
import com.zennotec.transferplatform.send.handler.protocol.OffLineProtocolTransfer;

import java.util.Collection;
import java.util.Map;

public class DestConnectDetect extends AbstractDetect {

	public String name() {
		return "目的地连接检测";
	}

	@Override
	protected void detect() {
		DestConfig dc = this.destConfig();
		Map<String, MixDestination> dests = dc.getDestination();
		Collection<MixDestination> values = dests.values();
		// There is no catch here. An unchecked exception from a transfer constructor or from
		// isConnectAble ends the loop, and LocalDetectCenter then reports the whole item as a
		// single failure.
		for (MixDestination md : values) {
			// The fields are destination name, transfer type and outcome; for example, destination
			// A of type http that connects gives 目的地[A]传输方式[http]测试结果[正常].
			String msg = "目的地[%s]传输方式[%s]测试结果[%s]";
			IProtocolTransfer ipt = null;
			String name = md.getName();
			// The auto and offline transfers are built from the whole destination, http from its
			// HTTP settings, and https from both its HTTPS and HTTP settings.
			switch (md.getType()) {
			case auto:
				ipt = new AutoProtocolTransfer(context,md);
				if(ipt.isConnectAble()){
					msg = String.format(msg, name,md.getType(),"正常");
					this.addResult(msg);
				}else{
					msg = String.format(msg, name,md.getType(),"异常，请查看目的地配置");
					this.addResult(msg);
				}
				break;
			case http:
				ipt = new HTTProtocolTransfer(context,md.getHttpDest());
				if(ipt.isConnectAble()){
					msg = String.format(msg, name,md.getType(),"正常");
					this.addResult(msg);
				}else{
					msg = String.format(msg, name,md.getType(),"异常，请查看目的地配置");
					this.addResult(msg);
				}
				break;
			case https:
				ipt = new HTTPSProtocolTansfer(context,md.getHttpsDest(), md.getHttpDest());
				if(ipt.isConnectAble()){
					msg = String.format(msg, name,md.getType(),"正常");
					this.addResult(msg);
				}else{
					msg = String.format(msg, name,md.getType(),"异常，请查看目的地配置");
					this.addResult(msg);
				}
				break;
			// offline_1_x falls through, so both offline types are tested the same way.
			case offline_1_x:
			case offline:
				ipt = new OffLineProtocolTransfer(context,md);
				if(ipt.isConnectAble()){
					msg = String.format(msg, name,md.getType(),"正常");
					this.addResult(msg);
				}else{
					msg = String.format(msg, name,md.getType(),"异常，请查看目的地配置");
					this.addResult(msg);
				}
				break;	
			default:
				msg = String.format(msg, name,md.getType(),"异常,未找到测试方式");
				this.addResult(msg);
			}
		}
		
	}

	

}
