package com.zennotec.exchangeplatform.mdtclient;

/**
 * 下载大文件任务进度条显示线程
 */
class DownProgressThread implements Runnable {
	DownloadClient client;
	
	public DownProgressThread(DownloadClient client) {
		this.client = client;
	}
	
	public void run() {
		while(true) {
			String out = client.getProgress();
			System.out.println(out);
			// Finishes once the bar shows no "X", meaning every byte of the file is downloaded.
			if(-1 == out.indexOf("X")) {
				System.out.println("传输完毕！");
				System.out.println("花费时间：" + client.getSpendTime());
				return;
			}
			try {
				Thread.sleep(1000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}
}
