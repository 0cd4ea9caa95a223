/*
 * Starts a GreenMail SMTP server and a platform EP_MAIL before each test, and adds to MailConfig
 * the user name and password set on that server; after the test the platform is destroyed before
 * the server stops. The test schedules a notice, waits for mail to two recipients, removes the
 * job, and checks the subject, sender and HTML attachment. It then checks that the detect
 * manager's mail connection line reports success.
 */
package com.zennotec.exchangeplatform.scheduler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetup;
import com.zennotec.PlatformContext;
import com.zennotec.PlatformMain;
import com.zennotec.TestPlatform;

import java.nio.charset.Charset;
import java.util.Arrays;

import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;
import javax.mail.internet.MimeUtility;

import org.apache.commons.io.IOUtils;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * A served SMTP test server on this machine's mail port (MailConfig names a host only, so the
 * default SMTP port 25) and a platform whose MailConfig points at it.
 */
public class NoticeTest {
	private GreenMail smtp;
	private PlatformMain platform;

	@Before
	public void start() throws Exception {
		smtp = new GreenMail(new ServerSetup(25, "127.0.0.1", "smtp"));
		smtp.start();
		// The login and password match the values written into MailConfig below.
		smtp.setUser("ep@localhost", "ep@localhost", "secret");
		TestPlatform tp = new TestPlatform("EP_MAIL");
		// The credentials are inserted right after the Host element's closing tag.
		tp.edit("MailConfig.xml", "</Host>", "</Host><UserName>ep@localhost</UserName><Password>secret</Password>");
		platform = tp.start();
	}

	@After
	public void stop() {
		platform.destroy();
		smtp.stop();
	}

	@Test
	public void scheduledNoticeMailsTheStatusReportAndDetectReachesTheServer() throws Exception {
		PlatformContext c = platform.getContext();
		Notice n = new Notice(c);
		n.setName("daily");
		// This cron expression fires every second; removeJob stops it once the mails have arrived.
		n.setTime("* * * * * ?");
		n.setType(NoticeType.CUSTOM);
		// Two recipients separated by a semicolon; waitForIncomingEmail waits for 2 messages.
		n.setTarget("ops@localhost;boss@localhost");
		n.setAssociateObjectList(Arrays.asList("localhost"));
		c.getNoticeManager().add(n);
		c.getNoticeManager().addJob(n);
		assertTrue(smtp.waitForIncomingEmail(10000, 2));
		c.getNoticeManager().removeJob("daily");
		MimeMessage m = smtp.getReceivedMessagesForDomain("ops@localhost")[0];
		assertEquals("传输交换平台状态汇总信息", m.getSubject());
		assertEquals("ep@localhost", m.getFrom()[0].toString());
		MimeMultipart mp = (MimeMultipart) m.getContent();
		// Body part 1 is the attachment, and its file name is MIME-encoded, so it is decoded
		// before comparing.
		assertEquals("传输交换平台状态信息.html", MimeUtility.decodeText(mp.getBodyPart(1).getFileName()));
		String html = IOUtils.toString(mp.getBodyPart(1).getInputStream(), Charset.defaultCharset());
		assertTrue(html, html.contains("<p>发送平台：EP_MAIL</p>") && html.contains("<h1><a name=\"localhost\">EP_MAIL</a></h1>")
				&& html.contains("平台基本信息"));
		assertTrue(smtp.getReceivedMessagesForDomain("boss@localhost").length > 0);

		String detect = null;
		for (String line : c.getDetectManager().get("localhost").test())
			if (line.contains("邮件连接检测"))
				detect = line;
		assertEquals("项目[邮件连接检测]检测[成功]结果[正常]", detect);
	}
}
