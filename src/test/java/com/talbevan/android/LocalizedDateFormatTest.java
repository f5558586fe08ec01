package com.talbevan.android;

import static org.junit.Assert.assertEquals;

import java.text.ParseException;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import org.junit.Test;

public class LocalizedDateFormatTest {
	@Test
	public void parsesAndFormatsInItsOwnLocale() throws ParseException {
		LocalizedDateFormat df = new LocalizedDateFormat("EEE, dd MMM yyyy HH:mm:ss zzz", Locale.US);
		Date date = df.parse("Tue, 15 Nov 1994 08:12:31 GMT");
		Calendar c = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
		c.setTime(date);
		assertEquals(1994, c.get(Calendar.YEAR));
		assertEquals(Calendar.NOVEMBER, c.get(Calendar.MONTH));
		assertEquals(8, c.get(Calendar.HOUR_OF_DAY));
		assertEquals(date, df.parse(df.format(date)));
	}
}
