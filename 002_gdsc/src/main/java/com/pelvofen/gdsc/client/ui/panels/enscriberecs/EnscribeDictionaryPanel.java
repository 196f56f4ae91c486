/*
 * Panel that shows an EnscribeDictModel in a scrolling JTable with a five-pixel empty margin.
 * setData and getData pass the row list straight through to the model, so the list handed in is
 * the one the table edits and the one returned.
 */
package com.pelvofen.gdsc.client.ui.panels.enscriberecs;

import java.awt.BorderLayout;
import java.util.ArrayList;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.border.Border;

public class EnscribeDictionaryPanel extends JPanel {
	BorderLayout borderLayout1 = new BorderLayout();
	JScrollPane tableScroll = new JScrollPane();
	JTable dictTable = new JTable();
	EnscribeDictModel model = new EnscribeDictModel();
	Border border1;

	public EnscribeDictionaryPanel() {
		try {
			// Any exception while building the layout is printed, and the panel keeps whatever
			// parts were set up before it.
			jbInit();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	public void setData(ArrayList data){
		model.setDataStructure(data);
	}

	public ArrayList getData(){
		return model.getDataStructure();
	}
	
	void jbInit() throws Exception {
		border1 = BorderFactory.createEmptyBorder(5, 5, 5, 5);
		dictTable.setModel(model);
		this.setLayout(borderLayout1);
		this.setBorder(border1);
		this.add(tableScroll, BorderLayout.CENTER);
		tableScroll.getViewport().add(dictTable, null);
	}
}
