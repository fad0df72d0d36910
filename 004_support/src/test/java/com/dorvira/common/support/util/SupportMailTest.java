/*
 * Runs the error report and the mail utility against a local GreenMail SMTP server, with UIRobot
 * answering the dialogs, then checks what arrived: subject, recipient, body sections and
 * attachments, plus the dialog shown when sending fails.
 */
package com.dorvira.common.support.util;

import static org.junit.Assert.*;

import com.dorvira.common.support.UIRobot;
import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetup;

import java.io.File;
import java.io.FileWriter;

import javax.mail.Multipart;
import javax.mail.internet.AddressException;
import javax.mail.internet.MimeMessage;

import org.eclipse.swt.widgets.Display;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class SupportMailTest {

	private GreenMail mail;

	/** On the host that the pom's gv.smtp.host names. */
	@Before
	public void startServer() {
		// A fresh server for each test, so the received messages start at none.
		mail = new GreenMail(new ServerSetup(25, "127.0.0.1", "smtp"));
		mail.start();
	}

	@After
	public void stopServer() {
		mail.stop();
	}

	@Test
	public void errorReportIsMailedWithZipAndPlatformReport() throws Exception {
		// Creates the display on this thread, so UIRobot's timers and the dialogs run here.
		Display.getDefault();
		new File("logs").mkdirs();
		// Appends a line so that logs/gv.log exists and has content.
		try (FileWriter w = new FileWriter("logs/gv.log", true)) {
			w.write("log line\n");
		}
		// Registered before the call, so the robot's timer answers the question dialog that
		// handleReportableError opens.
		UIRobot robot = new UIRobot().answer("Yes");
		SupportUtil.handleReportableError(null, "Search failed", "database gone", new IllegalStateException("boom"));
		assertTrue(robot.texts.get(0).contains("database gone"));

		MimeMessage[] received = mail.getReceivedMessages();
		assertEquals(1, received.length);
		assertEquals("Search failed", received[0].getSubject());
		assertEquals(MailUtil.DEFAULT_RECIPIENT, received[0].getAllRecipients()[0].toString());
		Multipart parts = (Multipart) received[0].getContent();
		String body = (String) parts.getBodyPart(0).getContent();
		assertTrue(body.startsWith("database gone"));
		assertTrue(body.contains("java.lang.IllegalStateException: boom"));
		assertTrue(body.contains("*** System properties:"));
		assertTrue(body.contains("*** User Preferences:"));
		String zip = parts.getBodyPart(1).getFileName();
		// The attachment name ends in five two-digit groups and .zip.removeme, and the next line
		// checks that the file was deleted after sending.
		assertTrue(zip, zip.matches(".*\\.\\d\\d\\.\\d\\d\\.\\d\\d\\.\\d\\d\\.\\d\\d\\.zip\\.removeme"));
		assertFalse(new File(zip).exists());

		// With the server stopped the send fails, so a second dialog tells the user, and the robot
		// answers it with OK.
		mail.stop();
		robot = new UIRobot().answer("Yes").answer("OK");
		SupportUtil.handleReportableError(null, "Search failed", "database gone", null);
		assertTrue(robot.texts.get(1).contains("could not be sent"));
	}

	@Test
	public void missingAttachmentIsSkippedAndBadRecipientSendsNothing() throws Exception {
		MailUtil.sendMail("plain", "text", false);
		MailUtil.sendMail("attached", "text", new String[] { "pom.xml", "no/such/file" }, false);
		try {
			// One malformed address makes the call throw AddressException, and the count below
			// shows that nothing of this mail arrived.
			MailUtil.sendMail(MailUtil.DEFAULT_SMTP_HOST, new String[] { "a@b", "not an address" }, "bad", "text", MailUtil.DEFAULT_SENDER, null, null, false);
			fail();
		} catch (AddressException expected) {
		}
		MimeMessage[] received = mail.getReceivedMessages();
		assertEquals(2, received.length);
		Multipart parts = (Multipart) received[1].getContent();
		// The body and pom.xml only, since the path no/such/file is skipped.
		assertEquals(2, parts.getCount());
		assertEquals("pom.xml", parts.getBodyPart(1).getFileName());
	}
}
