package com.dorvira.common.support;

import com.dorvira.common.resource.ResourceBundleUtil;

import java.lang.reflect.InvocationTargetException;
import java.util.ResourceBundle;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.operation.IRunnableWithProgress;

/**
 * Class is a job to send mail report.
 */
public class SendingMailJob implements IRunnableWithProgress {

  private final static ResourceBundle resourceBundle = ResourceBundle
      .getBundle(GVSupportConstant.ID);

  private Thread thread = null;


  public SendingMailJob(Thread thread) {
    this.thread = thread;
  }

  
  /**
   * Starts the given thread and polls every 10 ms until it ends. An interruption of this wait is
   * thrown as InterruptedException, any other failure is wrapped in InvocationTargetException,
   * and monitor.done runs on every path.
   */
  public void run(IProgressMonitor monitor) throws InvocationTargetException,
      InterruptedException {
    try {

      if (monitor.isCanceled())
        return;

      monitor.beginTask(ResourceBundleUtil.getResourceString(resourceBundle,
          "message.sendingMail"), IProgressMonitor.UNKNOWN);

      if (thread == null)
        return;

      thread.start();

      while (thread.isAlive()) {

        // Interrupting is only a request, so the loop keeps waiting until the thread actually
        // finishes.
        if (monitor.isCanceled())
          thread.interrupt();

        Thread.sleep(10);

      }
    } catch (InterruptedException ex) {
      throw ex;
    } catch (Throwable ex) {
      throw new InvocationTargetException(ex, ex.getMessage());
    } finally {
      try {
        monitor.done();
      } catch (Throwable ignored) {
      }
    }
  }
}
