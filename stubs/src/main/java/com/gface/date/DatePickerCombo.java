/*
 * Stand-in for the GFace date picker, which no package registry serves: a text field whose text is
 * read as a date in the format given. It has only the members that the program calls.
 */
package com.gface.date;

import java.text.DateFormat;
import java.text.ParseException;
import java.util.Date;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Text;

public class DatePickerCombo extends Composite {

	private Text text;
	private DateFormat format = DateFormat.getDateInstance();

	public DatePickerCombo(Composite parent, int style) {
		super(parent, style);
		setLayout(new FillLayout());
		text = new Text(this, SWT.BORDER);
	}

	/**
	 * A size hint is a least size: the picker is never smaller than its text field.
	 */
	public Point computeSize(int wHint, int hHint, boolean changed) {
		Point size = super.computeSize(wHint, hHint, changed);
		Point least = super.computeSize(SWT.DEFAULT, SWT.DEFAULT, changed);
		return new Point(Math.max(size.x, least.x), Math.max(size.y, least.y));
	}

	public void setDateFormat(DateFormat format) {
		this.format = format;
	}

	public String getText() {
		return text.getText();
	}

	/**
	 * The date the text holds, or null when it is empty or no date.
	 */
	public Date getDate() {
		try {
			return getText().length() == 0 ? null : format.parse(getText());
		} catch (ParseException e) {
			return null;
		}
	}

	public void setToolTipText(String tip) {
		text.setToolTipText(tip);
	}

	public boolean setFocus() {
		return text.setFocus();
	}

}
