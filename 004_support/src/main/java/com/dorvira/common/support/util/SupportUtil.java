package com.dorvira.common.support.util;

import com.dorvira.common.log.PluginLogManager;
import com.dorvira.common.resource.ResourceBundleUtil;
import com.dorvira.common.support.GVSupportConstant;
import com.dorvira.common.support.SendingMailJob;
import com.dorvira.common.support.SendingMailThread;
import com.dorvira.common.support.util.config.ConfigUtil;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ResourceBundle;

import org.apache.log4j.FileAppender;
import org.apache.log4j.Logger;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.dialogs.ProgressMonitorDialog;
import org.eclipse.swt.widgets.Shell;

public class SupportUtil {

	private static ResourceBundle resourceBundle = ResourceBundle.getBundle(GVSupportConstant.ID);

	/**
	 * Logs the error, shows it and asks whether to mail a report to support. The report holds the
	 * message, the stack trace and the platform configuration, with the platform log and this
	 * program's log attached. A failed send is told to the user.
	 */
	public static void handleReportableError(Shell shell, String title, String message, Throwable t) {
		PluginLogManager.getLogger(SupportUtil.class).error(message, t);
		String[] args = { String.valueOf(message) };
		if (!MessageDialog.openQuestion(shell, title, ResourceBundleUtil.getResourceString(resourceBundle, "question.sendReport", args)))
			return;

		StringWriter body = new StringWriter();
		PrintWriter writer = new PrintWriter(body);
		writer.println(message);
		writer.println();
		if (t != null)
			t.printStackTrace(writer);
		ConfigUtil.printPlatformConfiguration(writer);
		writer.flush();

		FileAppender log = (FileAppender) Logger.getRootLogger().getAppender("file");
		String[] attachments = { ConfigUtil.getPlatformLogFilePath(), log == null ? null : log.getFile() };
		SendingMailThread thread = new SendingMailThread(title, body.toString(), attachments);
		Throwable failure = null;
		try {
			new ProgressMonitorDialog(shell).run(true, true, new SendingMailJob(thread));
			failure = thread.getThrowable();
		} catch (Exception e) {
			failure = e;
		}
		if (failure != null) {
			args = new String[] { String.valueOf(failure.getMessage()) };
			MessageDialog.openError(shell, title, ResourceBundleUtil.getResourceString(resourceBundle, "error.sendReport", args));
		}
	}

}
