package com.dorvira.common.support.util;

import com.dorvira.common.log.PluginLogManager;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.util.Properties;

import javax.activation.DataHandler;
import javax.activation.FileDataSource;
import javax.mail.Authenticator;
import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.Multipart;
import javax.mail.PasswordAuthentication;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;

/**
 * Class mail utility
 */
public class MailUtil {

  /**
   * Name of smtp host, taken from the system property gv.smtp.host when set
   */
  public static String DEFAULT_SMTP_HOST = System.getProperty("gv.smtp.host", "mailhost.example");
  
  /**
   * Recipient email address
   */
  public static String DEFAULT_RECIPIENT = "auto.support@mailhost.example";

  /**
   * Sender email address, same as the recipient
   */
  public static String DEFAULT_SENDER = DEFAULT_RECIPIENT;


  /**
   * Method sends mail
   * 
   * @param subject -
   *          subject
   * @param message -
   *          mail body
   * @param debug
   * @throws MessagingException
   */
  public static void sendMail(String subject, String message, boolean debug) throws MessagingException {
    String[] recipients = { DEFAULT_RECIPIENT };
    sendMail(DEFAULT_SMTP_HOST, recipients, subject, message, DEFAULT_SENDER, null, null, debug);
  }

  /**
   * Method sends mail
   * 
   * @param subject -
   *          mail subject
   * @param message -
   *          mail body
   * @param attachmentFileNames -
   *          attachment file names including file path
   * @param debug -
   *          set debug mode on/off
   * @throws MessagingException
   */
  public static void sendMail(String subject, String message, String[] attachmentFileNames, boolean debug)
      throws MessagingException {
    String[] recipients = { DEFAULT_RECIPIENT };
    sendMail(DEFAULT_SMTP_HOST, recipients, subject, message, DEFAULT_SENDER, null, attachmentFileNames, debug);
  }

  /**
   * Method sends mail
   * 
   * @param smtpHost -
   *          SMTP host
   * @param recipients -
   *          recipients email addresses
   * @param subject -
   *          subject
   * @param message -
   *          mail body
   * @param from -
   *          sender
   * @param auth -
   *          if your smtp require authentication enter user name and password
   *          here otherwise set to null
   * @param attachmentFileNames -
   *          attachment file names including file path
   * @param debug -
   *          set debug mode on/off
   * @throws MessagingException
   */
  public static void sendMail(String smtpHost, String[] recipients, String subject, String message,
      String from, PasswordAuthentication auth, String[] attachmentFileNames, boolean debug)
      throws MessagingException {

    Authenticator smtpAuth = null;

    // create some properties and get the default Session
    Properties props = new Properties();
    props.put("mail.smtp.host", smtpHost);

    // Authentication is switched on only when credentials are given; otherwise the session has no
    // authenticator.
    if (auth != null) {
      props.put("mail.smtp.auth", "true");
      smtpAuth = new SMTPAuthenticator(auth);
    }

    // The default session is created once per JVM and then reused, so the properties of the first
    // call stay in effect for later calls.
    Session session = Session.getDefaultInstance(props, smtpAuth);

    // A small placeholder buffer; only the debug branch replaces it with a larger one attached to
    // the session.
    ByteArrayOutputStream buffer = new ByteArrayOutputStream(10);
    PrintStream out = new PrintStream(buffer);

    if (debug) {
      // redirect for debug for mail
      session.setDebug(true);

      // Starts at 512000 bytes to hold the SMTP transcript; it still grows beyond that if needed.
      buffer = new ByteArrayOutputStream(512000);
      out = new PrintStream(buffer);
      session.setDebugOut(out);

    }

    // create a message
    Message msg = new MimeMessage(session);

    // set the from and to address
    InternetAddress addressFrom = new InternetAddress(from);
    msg.setFrom(addressFrom);

    // Every recipient must parse as an address. One bad entry throws AddressException before
    // anything is sent.
    InternetAddress[] addressTo = new InternetAddress[recipients.length];
    for (int i = 0; i < recipients.length; i++) {
      addressTo[i] = new InternetAddress(recipients[i]);
    }
    msg.setRecipients(Message.RecipientType.TO, addressTo);

    // Setting the Subject and Content Type
    msg.setSubject(subject);

    MimeBodyPart textPart = new MimeBodyPart();
    textPart.setText(message);

    // The text body is always the first part, and attachments follow in array order.
    Multipart multipart = new MimeMultipart();
    multipart.addBodyPart(textPart); // add the text part

    // add the attachment

    if (attachmentFileNames != null && attachmentFileNames.length > 0) {

      for (int i = 0; i < attachmentFileNames.length; i++) {

        // Skips null entries and any name that contains the text "null" anywhere in it.
        if (attachmentFileNames[i] == null || attachmentFileNames[i].indexOf("null") > -1) {
          continue;
        }
        String name = attachmentFileNames[i];

        // Backslashes become forward slashes, which java.io.File also accepts on Windows.
        name = name.replace('\\', '/');

        File file = new File(name);

        // Missing files and directories are logged and skipped, so the mail still goes out without
        // them.
        if (!file.isFile()) {
          PluginLogManager.getLogger(MailUtil.class).warn("Missing file " + name);
          continue;
        }

        MimeBodyPart attachmentPart = new MimeBodyPart();
        FileDataSource fds = new FileDataSource(name);
        attachmentPart.setDataHandler(new DataHandler(fds));
        // The attachment is named after the last element of its path.
        attachmentPart.setFileName(fds.getName());
        multipart.addBodyPart(attachmentPart);
      }

    }

    msg.setContent(multipart);

    // The catch only rethrows. The finally block dumps the debug transcript to the log whether or
    // not sending failed.
    try {
      Transport.send(msg);
    } catch (MessagingException ex) {
      throw ex;
    } finally {

      if (debug) {
        out.flush();
        PluginLogManager.getLogger(MailUtil.class).debug(buffer.toString());
        out.close();
        buffer = null;
      }

    }
  }

  /**
   * Class allows use login and password information for smtp request where it
   * is necessary.
   */
  private static class SMTPAuthenticator extends Authenticator {

    private PasswordAuthentication auth = null;


    public SMTPAuthenticator(PasswordAuthentication auth) {
      this.auth = auth;
    }

    
    protected PasswordAuthentication getPasswordAuthentication() {
      return auth;
    }
  }
}
