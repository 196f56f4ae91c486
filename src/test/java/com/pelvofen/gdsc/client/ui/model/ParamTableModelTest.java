/*
 * Checks ParamTableModel's editing on a three-row table: two rows built with false that edits
 * leave alone, and a parameter row built from a USERID param with a PASSWORD attribute. A listener
 * records each TableModelEvent, and JUnit makes a new instance for each test, so events starts
 * empty each time. The tests cover value and attribute edits, attribute text with parentheses, and
 * insert, replace and delete.
 */
package com.pelvofen.gdsc.client.ui.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.pelvofen.gdsc.common.model.params.GDSCParam;

import java.util.ArrayList;
import java.util.List;

import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;

import org.junit.Before;
import org.junit.Test;

public class ParamTableModelTest {
	ParamTableModel model;
	GDSCParam userid;
	List events = new ArrayList();

	@Before
	public void setUp() {
		model = new ParamTableModel();
		userid = new GDSCParam("USERID", "ggs");
		userid.addAttr("PASSWORD", "secret");
		ArrayList data = new ArrayList();
		data.add(new ParamTableRow(2, false, "Name", "EXT1", null));
		data.add(new ParamTableRow(1, false, "tranlog", "", null));
		data.add(new ParamTableRow(0, true, userid));
		model.setDataStructure(data);
		model.addTableModelListener(new TableModelListener() {
			public void tableChanged(TableModelEvent e) {
				events.add(e);
			}
		});
	}

	@Test
	public void editsChangeOnlyParameterRowsAndNeverTheSourceParam() {
		// Row 0 is one of the rows built with false, so its value stays and no event fires.
		model.setValueAt("oracle", 0, 1);
		assertEquals("EXT1", model.getValueAt(0, 1));
		assertTrue(events.isEmpty());

		model.setValueAt("ggadmin", 2, 1);
		// Column 2 takes the attributes as text, parsed here into PASSWORD x and ENCRYPTKEY
		// default, and each of the two edits fires one event.
		model.setValueAt("PASSWORD x, ENCRYPTKEY default", 2, 2);
		assertEquals(2, events.size());
		GDSCParam p = model.getParamTableRow(2).toParam();
		assertEquals("ggadmin", p.getValue());
		assertEquals("x", p.getAttrValue("PASSWORD"));
		assertEquals("default", p.getAttrValue("ENCRYPTKEY"));
		// toParam builds a new param, and the USERID param the row was made from keeps ggs and
		// secret.
		assertEquals("ggs", userid.getValue());
		assertEquals("secret", userid.getAttrValue("PASSWORD"));
		assertNull(model.getParamTableRow(0).toParam());
	}

	@Test
	public void attributesTextKeepsCommasInsideParentheses() {
		ParamTableRow row = new ParamTableRow(0, true, "TABLE", "hr.emp", "COLMAP (USEDEFAULTS, a = b), KEYCOLS (id)");
		GDSCParam p = row.toParam();
		assertEquals("(USEDEFAULTS, a = b)", p.getAttrValue("COLMAP"));
		assertEquals("(id)", p.getAttrValue("KEYCOLS"));
		// Commas inside parentheses do not split attributes, and column 2 gives the text back
		// unchanged.
		assertEquals("COLMAP (USEDEFAULTS, a = b), KEYCOLS (id)", row.getColVal(2));
		ParamTableRow bare = new ParamTableRow(0, true, "GETTRUNCATES", "", "");
		assertNull(bare.toParam().getValue());
		assertTrue(bare.toParam().isSingleValued());
	}

	@Test
	public void insertChangeAndDelete() {
		model.insertParamAt(new ParamTableRow(0, true, new GDSCParam("EXTTRAIL", "./dirdat/aa")), 2);
		model.insertParam(new ParamTableRow(0, true, new GDSCParam("TABLE", "hr.*")));
		// EXTTRAIL goes in at index 2, pushing USERID to 3, and TABLE is appended at 4, so 3 + 2 =
		// 5 rows.
		assertEquals(5, model.getRowCount());
		assertEquals("EXTTRAIL", model.getValueAt(2, 0));
		assertEquals("USERID", model.getValueAt(3, 0));

		model.setParamTableRow(4, new GDSCParam("TABLE", "sales.*"));
		assertEquals("sales.*", model.getValueAt(4, 1));
		model.deleteParam(2);
		// Deleting index 2 moves USERID back to 2 and leaves 4 rows.
		assertEquals("USERID", model.getValueAt(2, 0));
		assertEquals(4, model.getRowCount());
		// every one of these was a row-level change, which marks the editor dirty
		for (int i = 0; i < events.size(); i++) {
			// A whole-table data change in Swing carries Integer.MAX_VALUE as its last row, so
			// this rules such events out.
			assertTrue(((TableModelEvent) events.get(i)).getLastRow() != Integer.MAX_VALUE);
		}
	}
}
