/*
 * Runs a set of health checks against the local platform and flattens their outcomes into
 * formatted message lines. The constructor registers eight checks in a fixed order, and add can
 * append more. test walks the list and calls init and then test on each check, so every check sees
 * the current context. A check that returns an empty list or throws yields one failure line. A
 * check that returns lines yields one success line per entry, so every registered check
 * contributes at least one line.
 */
package com.zennotec.exchangeplatform.detect;

import com.zennotec.PlatformContext;
import com.zennotec.exchangeplatform.detect.item.CenterConnectDetect;
import com.zennotec.exchangeplatform.detect.item.ConsoleConnectDetect;
import com.zennotec.exchangeplatform.detect.item.DestConnectDetect;
import com.zennotec.exchangeplatform.detect.item.HttpConnectDetect;
import com.zennotec.exchangeplatform.detect.item.MailConnectDetect;
import com.zennotec.exchangeplatform.detect.item.ServerStatusDetect;
import com.zennotec.exchangeplatform.detect.item.ThreadStatusDetect;
import com.zennotec.exchangeplatform.detect.item.ftpConnectDetect;

import java.util.ArrayList;
import java.util.List;

public class LocalDetectCenter implements IDetectCenter {

	private  PlatformContext context = null;
	/**
	 * Checks run in insertion order, and getDetects returns this same list rather than a copy.
	 */
	private List<IDetect> detects = new ArrayList<IDetect>();
	
	public LocalDetectCenter(final PlatformContext context) {
		this.context = context;
		add(new ConsoleConnectDetect());
		add(new ftpConnectDetect());
		add(new HttpConnectDetect());
		add(new MailConnectDetect());
		add(new ServerStatusDetect());
		add(new DestConnectDetect());
		add(new ThreadStatusDetect());
		add(new CenterConnectDetect());
	}
	
	public void add(IDetect d){
		detects.add(d);
	}

	/* (non-Javadoc)
	 * @see com.zennotec.exchangeplatform.detect.IDetectCenter#test()
	 */
	@Override
	public List<String> test(){
		List<String> result = new ArrayList<String>();
		for (int index = 0; index < detects.size(); index++) {
			// The fields are item name, outcome word and detail; for example, a check named X that
			// returns [a, b] produces two lines, both marked 成功, one with detail a and one with
			// detail b.
			String msg = "项目[%s]检测[%s]结果[%s]";
			IDetect d = detects.get(index);
			String r = null;
			try {
				d.init(context);
				List<String> dr = d.test();
				// An empty list is reported as a failure with the detail 没有返回结果 instead of being
				// skipped silently.
				if(dr.size() == 0){
					r = "没有返回结果";
					msg = String.format(msg, d.name(), "失败",r);
					result.add(msg);
				}else{
					for (String drr : dr) {
						String m = String.format(msg, d.name(), "成功",drr);
						result.add(m);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				r = e.getMessage();
				msg = String.format(msg, d.name(), "失败",r);
				result.add(msg);
			}
		}
		return result;
	}

	public List<IDetect> getDetects() {
		return detects;
	}
}
