/*
 * Round-trips params through DictionaryEntryPanel: setValue takes the dictionary entry first and
 * sets up the controls, setValueFromParam loads a stored param into them, and getParamValue and
 * getStringValue read them back. One test uses a complex REPORT entry with four attribute kinds,
 * one uses a flag entry with two labels, and one checks how the macro and SQLEXEC builders parse
 * values that end without a separator.
 */
package com.pelvofen.gdsc.client.ui.panels;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import com.pelvofen.gdsc.common.model.dictionary.GDSCAttributeEntry;
import com.pelvofen.gdsc.common.model.dictionary.GDSCDictionaryEntry;
import com.pelvofen.gdsc.common.model.params.GDSCParam;

import java.util.ArrayList;
import java.util.Vector;

import org.junit.Test;

/**
 * A stored param shown in the dictionary editor and read back unchanged, through the edit
 * controls the editor builds for each kind of value and attribute.
 */
public class DictionaryEntryPanelTest {

	@Test
	public void paramSurvivesTheEditorRoundTrip() {
		ArrayList attrs = new ArrayList();
		Vector units = new Vector();
		units.add("RECORDS");
		units.add("SECONDS");
		// A choice attribute whose list is units, and SECONDS in the stored param is one of its
		// choices.
		attrs.add(new GDSCAttributeEntry(GDSCAttributeEntry.VALUE_CHOICE_TYPE, "Unit", "unit", units, "", true));
		attrs.add(new GDSCAttributeEntry(GDSCAttributeEntry.NAME_NUMBERVALUE_TYPE, "Rate", "rate", null, "", true));
		attrs.add(new GDSCAttributeEntry(GDSCAttributeEntry.NAME_ONLY_TYPE, "Reset", "reset", null, "", true));
		attrs.add(new GDSCAttributeEntry(GDSCAttributeEntry.NAME_TIME_INTERVAL_TYPE, "Every", "every", null, "", true));
		GDSCDictionaryEntry entry = new GDSCDictionaryEntry(GDSCDictionaryEntry.EXTRACT_CONTEXT,
				GDSCDictionaryEntry.COMPLEX_TYPE, GDSCDictionaryEntry.VALUE_TYPE_TEXT, "Report at", "REPORT", null, null,
				null, GDSCDictionaryEntry.OCCURS_ZERO_TO_ONE, GDSCDictionaryEntry.EDITOR_CONTROL_ATON, true, new Vector(),
				new Vector(), attrs, null);

		GDSCParam stored = new GDSCParam("REPORT", "AT 01:00 ON SUNDAY");
		stored.addAttr("unit", "SECONDS");
		stored.addAttr("rate", "500");
		// reset is not stored, so its name-only control is left off.
		stored.addAttr("every", "10 MINUTES");

		DictionaryEntryPanel panel = new DictionaryEntryPanel();
		panel.setValue(entry);
		panel.setValueFromParam(stored);
		GDSCParam back = panel.getParamValue();

		assertEquals("REPORT", back.getName());
		assertEquals("AT 01:00 ON SUNDAY", back.getValue());
		assertEquals("SECONDS", back.getAttrValue("unit"));
		assertEquals("500", back.getAttrValue("rate"));
		assertEquals("10 MINUTES", back.getAttrValue("every"));
		// the unticked optional flag stays out
		assertFalse(back.hasAttribute("reset"));
		// Attributes come out in the entry's attribute order, unit, rate, every, after the name
		// and value, joined with commas.
		assertEquals("REPORT AT 01:00 ON SUNDAY, unit SECONDS, rate 500, every 10 MINUTES", panel.getStringValue());
	}

	@Test
	public void flagEntryGivesTheChosenLabelAsName() {
		// A flag entry with two labels, IGNORETRUNCATES and GETTRUNCATES, and the stored param
		// picks one of them by name.
		GDSCDictionaryEntry entry = new GDSCDictionaryEntry(GDSCDictionaryEntry.EXTRACT_CONTEXT,
				GDSCDictionaryEntry.SIMPLE_TYPE, GDSCDictionaryEntry.VALUE_TYPE_FLAG, "Truncates", "GETTRUNCATES",
				"IGNORETRUNCATES", "GETTRUNCATES", null, GDSCDictionaryEntry.OCCURS_ZERO_TO_ONE,
				GDSCDictionaryEntry.EDITOR_CONTROL_TEXT, true, new Vector(), new Vector(), new ArrayList(), null);
		DictionaryEntryPanel panel = new DictionaryEntryPanel();
		panel.setValue(entry);
		// Given in lower case, it comes back as IGNORETRUNCATES, the label's own spelling, with no
		// value.
		panel.setValueFromParam(new GDSCParam("ignoretruncates"));
		GDSCParam back = panel.getParamValue();
		assertEquals("IGNORETRUNCATES", back.getName());
		assertNull(back.getValue());
	}

	@Test
	public void buildersTakeValuesThatEndWithoutASeparator() {
		MacroPanel macro = new MacroPanel();
		macro.setValue("#make_date");
		assertEquals("#make_date", macro.nameText.getText());
		// Name on the first line and params(...) on the second; the text between the parentheses,
		// #a, fills the params field.
		macro.setValue("#m\nparams(#a)");
		assertEquals("#a", macro.paramText.getText());

		SQLExecPanel sqlexec = new SQLExecPanel();
		// The empty part after the comma comes back as noparams.
		sqlexec.setValue("(spname foo, )");
		assertEquals("(spname foo, noparams)", sqlexec.getValue());
	}
}
