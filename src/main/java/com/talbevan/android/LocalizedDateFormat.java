/*
 * Adapts a SimpleDateFormat built from a caller-given pattern and locale to the DateFormat API,
 * forwarding formatting and both parse forms to that one instance; only the single-argument parse
 * is synchronized on this object.
 */
package com.talbevan.android;

import java.text.DateFormat;
import java.text.FieldPosition;
import java.text.ParseException;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public final class LocalizedDateFormat extends DateFormat {
	/**
	 * Created once in the constructor and shared by every later call.
	 */
	private final SimpleDateFormat df;
	
	public LocalizedDateFormat(String pattern, Locale locale) {
		df = new SimpleDateFormat(pattern, locale);
	}
	
	@Override
	public final StringBuffer format(Date date, StringBuffer toAppendTo, FieldPosition fieldPosition) {
		return df.format(date, toAppendTo, fieldPosition);
	}
	
	@Override
	public final synchronized Date parse(String dateString) throws ParseException {
		return df.parse(dateString);
	}
	
	@Override
	public final Date parse(String string, ParsePosition position) {
		return df.parse(string, position);
	}
}
