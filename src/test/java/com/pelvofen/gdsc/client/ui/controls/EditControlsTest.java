package com.pelvofen.gdsc.client.ui.controls;

import static org.junit.Assert.assertEquals;

import java.util.Vector;

import org.junit.Test;

public class EditControlsTest {

	@Test
	public void dateTimeRoundTripAndChoices() {
		DateTimeEditControl now = new DateTimeEditControl(false, true);
		assertEquals("NOW", now.getStringValue());
		now.setStringValue("2024-05-01 12:30");
		assertEquals("2024-05-01 12:30", now.getStringValue());
		now.setStringValue("not a date");
		assertEquals("2024-05-01 12:30", now.getStringValue());

		DateTimeEditControl runtime = new DateTimeEditControl(true);
		runtime.setStringValue("runtime");
		assertEquals("RUNTIME", runtime.getStringValue());
		// NOW is no choice of the runtime variant
		runtime.setStringValue("NOW");
		assertEquals("RUNTIME", runtime.getStringValue());
	}

	@Test
	public void atOnLagIntervalAndChoiceRoundTrip() {
		AtOnEditControl aton = new AtOnEditControl(true);
		aton.setStringValue("on sunday at 01:00");
		assertEquals("AT 01:00 ON SUNDAY", aton.getStringValue());
		aton.setStringValue("END");
		assertEquals("END", aton.getStringValue());

		LagEditControl lag = new LagEditControl();
		lag.setStringValue("1:2:3");
		assertEquals("01:02:03", lag.getStringValue());
		lag.setStringValue("00:99:00");
		assertEquals("01:02:03", lag.getStringValue());

		IntervalEditControl interval = new IntervalEditControl();
		interval.setStringValue("10 minutes");
		assertEquals("10 MINUTES", interval.getStringValue());

		Vector v = new Vector();
		v.add("COMPRESS");
		v.add("NOCOMPRESS");
		ChoiceEditControl choice = new ChoiceEditControl(v);
		choice.setStringValue("nocompress");
		assertEquals("NOCOMPRESS", choice.getStringValue());

		NumberEditControl number = new NumberEditControl();
		number.setStringValue("7,809");
		assertEquals("7809", number.getStringValue());
	}
}
