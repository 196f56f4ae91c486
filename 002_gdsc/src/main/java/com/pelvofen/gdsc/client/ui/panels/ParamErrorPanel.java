/*
 * Shows, read-only, the load errors and warnings that the graph manager reports for the object
 * behind an NGNode, and offers a Try Again button that asks the node's model to reload the graph
 * at that object's URI. setNGNode stores the node and rebuilds the text. The button handler relies
 * on that stored node, so setNGNode has to run before the button is pressed. The ObjectEditor
 * editing hooks do nothing, since nothing in the panel can be changed.
 */
package com.pelvofen.gdsc.client.ui.panels;

import com.pelvofen.gdsc.client.api.GDSCGraphMan;
import com.pelvofen.gdsc.client.ui.GUIService;
import com.pelvofen.gdsc.client.ui.event.ParamEditListener;
import com.pelvofen.gdsc.client.ui.model.NGModel;
import com.pelvofen.gdsc.client.ui.model.NGNode;
import com.pelvofen.gdsc.client.ui.model.ObjectEditor;
import com.pelvofen.gdsc.common.ex.GDSCException;
import com.pelvofen.gdsc.common.model.GDSCObject;
import com.pelvofen.gdsc.common.model.GDSCURI;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.util.Iterator;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.border.Border;

public class ParamErrorPanel extends JPanel implements ObjectEditor {

	private static final long serialVersionUID = 7906063168407812736L;
	BorderLayout borderLayout1 = new BorderLayout();
	JScrollPane textScroll = new JScrollPane();
	JTextArea errorText = new JTextArea();
	Border border1;
	Border border2;
	/**
	 * Set by setNGNode and null until then; the Try Again handler dereferences it.
	 */
	NGNode activeNode = null;
	JPanel buttonPanel = new JPanel();
	JButton tryButton = new JButton();

	public ParamErrorPanel() {
		super();

		// A failure while building the components is only printed, so the constructor still
		// returns a possibly half-built panel.
		try {
			jbInit();
		} catch (Exception ex) {
			ex.printStackTrace();
		}

	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.pelvofen.gdsc.client.ui.model.ObjectEditor#setNGNode(com.pelvofen.gdsc.client.ui.model.NGNode)
	 */
	public void setNGNode(NGNode node) {
		activeNode = node;

        // Clearing first keeps text from the previously shown node out of the new one, since every
        // later step only appends.
        errorText.setText("");

		// The node must be non-null, as it is dereferenced without a check.
		GDSCObject obj = node.getGGObject();

		// Errors and warnings are checked independently, so an object flagged for both shows all
		// its ERROR lines followed by all its WARN lines.
		if (obj.isLoadError()) {
			try {
				GUIService svc = GUIService.getService();
				GDSCGraphMan man = svc.getConnection().getGraphMan();
				List l = man.getErrorsFor(obj.getParentProcess(), obj.getURI());
				Iterator i = l.iterator();
				while (i.hasNext()) {
					// Each entry becomes one line: ERROR, a colon, a tab, then the entry's
					// toString() text.
					errorText.append("ERROR: \t");
					errorText.append(i.next().toString());
					errorText.append("\n");
				}
			} catch (GDSCException any) {
				// If the lookup fails, the exception message is shown in place of the list.
				errorText.append(any.getMessage());
			}
		}

		if (obj.isLoadWarning()) {
			try {
				GUIService svc = GUIService.getService();
				GDSCGraphMan man = svc.getConnection().getGraphMan();
				List l = man.getWarningsFor(obj.getParentProcess(), obj
						.getURI());
				Iterator i = l.iterator();
				while (i.hasNext()) {
					errorText.append("WARN: \t");
					errorText.append(i.next().toString());
					errorText.append("\n");
				}
			} catch (GDSCException any) {
				// A failed warnings lookup likewise shows its message, after whatever error text
				// was already written.
				errorText.append(any.getMessage());
			}
		}

	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.pelvofen.gdsc.client.ui.model.ObjectEditor#getNGNode()
	 */
	public NGNode getNGNode() {
		return activeNode;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.pelvofen.gdsc.client.ui.model.ObjectEditor#addEditListener(com.pelvofen.gdsc.client.ui.event.ParamEditListener)
	 */
	public void addEditListener(ParamEditListener listener) {
		//ignore
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.pelvofen.gdsc.client.ui.model.ObjectEditor#removeEditListener(com.pelvofen.gdsc.client.ui.event.ParamEditListener)
	 */
	public void removeEditListener(ParamEditListener listener) {
		//ignore
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.pelvofen.gdsc.client.ui.model.ObjectEditor#copySelectionToClipboard()
	 */
	public void copySelectionToClipboard() {
		//ignore
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.pelvofen.gdsc.client.ui.model.ObjectEditor#cutSelectionToClipboard()
	 */
	public void cutSelectionToClipboard() {
		//ignore
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.pelvofen.gdsc.client.ui.model.ObjectEditor#pasteSelectionFromClipboard()
	 */
	public void pasteSelectionFromClipboard() {
		//ignore
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.pelvofen.gdsc.client.ui.model.ObjectEditor#isDirty()
	 */
	public boolean isDirty() {
		// Nothing in this panel can be edited, so there are never unsaved changes to report.
		return false;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.pelvofen.gdsc.client.ui.model.ObjectEditor#resetDirtyFlag()
	 */
	public void resetDirtyFlag() {
	}

	void jbInit() throws Exception {
		// Adds 10 pixels of padding on the top, left and right of the whole panel and none at the
		// bottom; the scroll pane gets a 1-pixel grey line.
		border1 = BorderFactory.createEmptyBorder(10, 10, 0, 10);
		border2 = BorderFactory.createLineBorder(Color.gray, 1);
		this.setLayout(borderLayout1);
		errorText.setBorder(null);
		errorText.setEditable(false);
		errorText.setMargin(new Insets(5, 5, 5, 5));
		errorText.setText("");
		this.setBorder(border1);
		textScroll.setBorder(border2);
		tryButton.setText("Try Again");
		// Clicks reach tryButton_actionPerformed through the adapter class.
		tryButton.addActionListener(new ParamErrorPanel_tryButton_actionAdapter(
				this));
		this.add(textScroll, BorderLayout.CENTER);
		this.add(buttonPanel, BorderLayout.SOUTH);
		buttonPanel.add(tryButton, null);
		textScroll.getViewport().add(errorText, null);
	}

	void tryButton_actionPerformed(ActionEvent e) {
		// Uses the node stored by setNGNode and hands the reload of that object's URI to the
		// node's model, with the flag set to true.
		NGModel model = activeNode.getModel();
		GDSCURI uri = activeNode.getGGObject().getURI();
		model.loadGraphAt(uri, true);
	}
}
