/*
 * Collects JVM and operating-system figures through the platform management beans and Runtime, and
 * adds each as a string status keyed by its own label. Memory sizes are converted to KB and then
 * to whole MB by integer division. Two percentages are derived from those KB values.
 */
package com.zennotec.transferplatform.status;

import com.sun.management.OperatingSystemMXBean;
import com.zennotec.PlatformContext;
import com.zennotec.exchangeplatform.status.IStatus;

import java.lang.management.RuntimeMXBean;
import java.lang.management.ThreadMXBean;
import java.nio.charset.Charset;

import java.lang.management.ManagementFactory;

public class JvmStatusSet extends AbstractStatusSet {
	public JvmStatusSet(PlatformContext platformContext) {
		super(platformContext);
	}

	@Override
	protected void update() {
		// 1.显示JVM的版本信息
		RuntimeMXBean rmb = ManagementFactory.getRuntimeMXBean();
		setStatus("JVM版本",  rmb.getVmVersion());
		setStatus("当前字符集",  Charset.defaultCharset().toString());
		// 2.显示JVM的内存信息
		long totalMemory = Runtime.getRuntime().totalMemory()/1024;
		setStatus("JVM内存总量",  totalMemory + "KB(" + totalMemory/1024 +")MB");

		long freeMemory = Runtime.getRuntime().freeMemory()/1024;
		setStatus("JVM空闲内存",  freeMemory+ "KB("+ freeMemory/1024 + ")MB");

		long maxMemory = Runtime.getRuntime().maxMemory()/1024;
		setStatus("JVM最大内存量", maxMemory+ "KB("+maxMemory/1024+")MB");

		// Free over total in KB, times 100, truncated by the cast: 65536 KB free of 262144 KB
		// gives 25.
		long freeAndTotalMemory = (long)(freeMemory * 1.0/totalMemory* 100);
		setStatus("JVM空闲内存百分比", freeAndTotalMemory + "%");

		setStatus("当前工作路径",  platformContext.getWorkRoot().getHome());
		ThreadMXBean tm = (ThreadMXBean)ManagementFactory.getThreadMXBean();

		setStatus("当前线程数", tm.getThreadCount());
		setStatus("最大线程数", tm.getPeakThreadCount());
		setStatus("守护线程数", tm.getDaemonThreadCount());

		// The cast requires an operating-system bean that implements the com.sun.management
		// interface; otherwise it throws ClassCastException.
		com.sun.management.OperatingSystemMXBean osm = (com.sun.management.OperatingSystemMXBean) ManagementFactory.getOperatingSystemMXBean();

		setStatus("操作系统名字", osm.getName());
		setStatus("操作系统版本", osm.getVersion());
		setStatus("操作系统架构",osm.getArch());
		setStatus("处理器个数",osm.getAvailableProcessors());
		long cVirtualMemorySize = osm.getCommittedVirtualMemorySize()/1024;
		setStatus("已提交的虚拟内存", cVirtualMemorySize + "KB("+cVirtualMemorySize/1024+")MB");
		long freeSwapSpaceSize = osm.getFreeSwapSpaceSize()/1024;
		setStatus("系统空闲交换内存", freeSwapSpaceSize+ "KB("+freeSwapSpaceSize/1024+")MB");
		long freePhysicalMemorySize = osm.getFreePhysicalMemorySize()/1024;
		setStatus("系统空闲的物理内存", freePhysicalMemorySize + "KB("+freePhysicalMemorySize/1024+")MB");
		long totalPhysicalMemorySize = osm.getTotalPhysicalMemorySize()/1024;
		setStatus("系统总物理内存", totalPhysicalMemorySize+ "KB("+totalPhysicalMemorySize/1024+")MB");

		// Same truncated percentage as above, on physical memory: 2097152 KB free of 8388608 KB
		// gives 25.
		long freeAndTotalPhysicalMemory = (long)(freePhysicalMemorySize * 1.0 / totalPhysicalMemorySize* 100);
		setStatus("系统空闲内存百分比", freeAndTotalPhysicalMemory + "%");
	}

	/**
	 * Joins the strings with a space after each one, including the last: {"a","b"} gives "a b ".
	 */
	public String strArrayTostr(String[] s){
		StringBuffer sb = new StringBuffer();
		for(String ss:s){
			sb.append(ss+" ");
		}
		return sb.toString();
	}

	/**
	 * The label is both key and display name, and numbers such as thread counts reach refresh as
	 * boxed objects, not strings.
	 */
	private  void setStatus(String name, Object s){
		IStatus status = this.getStringStatus(name, name);
		status.refresh(s);
	}

	@Override
	public String name() {
		return "JVM状态";
	}

	@Override
	public int order() {
		return 31;
	}

	@Override
	public String describe() {
		return "";
	}
}
