package com.zennotec.exchangeplatform.mdtclient;

/**
 * Prints progress every second until no 'X' remains. An empty file gives an empty string and ends
 * at once.
 */
class UpProgressThread implements Runnable
{
	UploadClient client;
	public UpProgressThread(UploadClient client)
	{
		this.client = client;
	}
	public void run() {
		while(true) {
			String out = client.getProgress();
			System.out.println(out);
			
			if (-1 == out.indexOf("X")) {
				System.out.println("传输完毕！");
				System.out.println("花费时间：" + client.getSpendTime());
				break;
			}

			try {
				Thread.sleep(1000);
			} catch (InterruptedException e) {				
				e.printStackTrace();
			}
		}
	}

}
