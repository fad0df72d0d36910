package com.dorvira.common.support;

import com.dorvira.common.download.util.IPUtil;
import com.dorvira.common.log.PluginLogManager;
import com.dorvira.common.support.util.MailUtil;
import com.dorvira.common.support.util.ZipUtil;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.ResourceBundle;

/**
 * Daemon thread that zips the attachments and mails them. A failure is logged and kept for
 * getThrowable instead of being thrown.
 */
public class SendingMailThread extends Thread {

  private static ResourceBundle resourceBundle = ResourceBundle.getBundle(GVSupportConstant.ID);
  private SimpleDateFormat formatter = new SimpleDateFormat("yy.MM.dd.HH.mm");

  private Throwable throwable;
  private String subject;
  private String body;
  private String[] attachments;


  public SendingMailThread(String subject, String body, String[] attachments) {
    this.subject = subject;
    this.body = body;
    this.attachments = attachments;
    super.setDaemon(true);
  }

  
  public Throwable getThrowable() {
    return throwable;
  }

  
  public void run() {

    String zipFile = null;
    String[] att = attachments;
    try {

      // att falls back to the original attachment list when zipping throws.
      try {
        zipFile = createAttachmentZipFile(attachments);
        att = new String[1];
        att[0] = zipFile;
      } catch (Throwable t) {
        // if zipping fails the report is sent unzipped
      }

      MailUtil.sendMail(subject, body, att, GVSupportConstant.DEBUG);
    } catch (Throwable t) {
      PluginLogManager.getLogger(SendingMailThread.class).error(t.getMessage(),
          t);
      throwable = t;
    } finally {
      // The temporary zip is deleted whether or not sending succeeded.
      if (zipFile != null) {
        File f = new File(zipFile);
        f.delete();
      }
    }
  }

  
  private String createAttachmentZipFile(String[] attachments) throws Exception {
    // The name is the IP, then this thread's id, then a minute-resolution timestamp, then
    // .zip.removeme, in the working directory, so two reports in the same minute get their own paths.
    String path = System.getProperty("user.dir") + File.separator + IPUtil.getIP() + "." + getId() + "."
        + formatter.format(new Date()) + ".zip.removeme";
    ZipUtil.createZipFile(path, attachments);
    return path;
  }
}
