package com.pelvofen.gdsc.client.ui.dialogs;

import com.pelvofen.gdsc.client.ui.GUIService;
import com.pelvofen.gdsc.client.ui.event.ParamInsertListener;
import com.pelvofen.gdsc.client.ui.panels.DictionaryBrowserPanel;
import com.pelvofen.gdsc.common.model.GDSCObject;
import com.pelvofen.gdsc.common.model.cmdargs.GDSCArg;
import com.pelvofen.gdsc.common.model.params.GDSCParam;

import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.util.Iterator;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;

import org.apache.log4j.Logger;

/**
 * Chooser over one of three dictionaries, selected by PARAM_DICTIONARY, CMDARG_DICTIONARY or
 * MSG_DICTIONARY; the dialog is hidden, not disposed, so it can be reused through init.
 */
public class DictionaryDialog extends JDialog {

	private static final long serialVersionUID = -4341804691709435084L;

	static Logger log = Logger.getLogger(DictionaryDialog.class);

	public static int PARAM_DICTIONARY = 0;
	public static int CMDARG_DICTIONARY = 1;
	public static int MSG_DICTIONARY = 2;

	JPanel buttonPanel = new JPanel();
	JButton insertButton = new JButton();
	JButton closeButton = new JButton();
	DictionaryBrowserPanel browserPanel = new DictionaryBrowserPanel();
	ParamInsertListener myListener = null;
	boolean editMode = false;
	/**
	 * Starts true so closing the window any way other than the insert button reads as a cancel.
	 */
	boolean isCancelled = true;
	/**
	 * When false the dialog stays open after insert, letting several parameters be added in one
	 * session.
	 */
	boolean hideOnOK = false;
	JButton helpButton = new JButton();
	String helpTopic = "gdsc_intro";

	/**
	 * Create a new dialog.
	 * 
	 * @param frame
	 *            The parent frame.
	 * @param title
	 *            The dialog title.
	 * @param modal
	 *            Modal or not.
	 */
	public DictionaryDialog(Frame frame, String title, boolean modal) {
		super(frame, title, modal);
		try {
			jbInit();
			pack();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	public boolean isCancelled() {
		return isCancelled;
	}

	/**
	 * Get the dictionary for the specified object's subcontext.
	 * 
	 * @param obj
	 *            The object that has the dictionary.
	 * @param subContext
	 *            Context path of the section of the dictionary.
	 * @param dictionaryType
	 *            Which kind of dictionary to load.
	 */
	void setupDictionary(GDSCObject obj, String subContext, int dictionaryType) {

		log.debug("Getting dict for: " + obj.getURI() + " subcontext: " + subContext + " and dict type: " + dictionaryType);

		// The type values are compared with ==, so a type that matches none of the three loads
		// nothing and leaves the labels unchanged.
		if (dictionaryType == PARAM_DICTIONARY) {
			if (subContext == null) {
				browserPanel.loadParamDictionary(obj);
			} else {
				if ("".equals(subContext)) {
					browserPanel.loadParamDictionary(obj);
				} else {
					browserPanel.loadParamDictionary(obj, subContext);
				}
			}
			helpTopic = "dict_chooser";
		} else if (dictionaryType == CMDARG_DICTIONARY) {

			browserPanel.loadCmdArgDictionary(obj);
			insertButton.setText("Change");
			closeButton.setText("Cancel");
			helpTopic = "arg_chooser";
			hideOnOK = true;

		} else if (dictionaryType == MSG_DICTIONARY) {

			browserPanel.loadMsgDictionary(obj);
			insertButton.setText("Send");
			closeButton.setText("Cancel");
			helpTopic = "msg_chooser";
			hideOnOK = true;

		}

		// Guarded so the key list is only walked and built when debug logging is on.
		if (log.isDebugEnabled()) {
			StringBuffer out = new StringBuffer();
			out.append("Got dict with params: ");
			Iterator iter = browserPanel.getDictionary().keySet().iterator();
			while (iter.hasNext()) {
				String element = (String) iter.next();
				out.append("\nParam Name: " + element);
			}
			log.debug(out);
		}

	}

	/**
	 * Initialize this Dictionary Dialog for editing an existing parameter.
	 * 
	 * @param obj
	 *            The object that has the dictionary.
	 * @param subContext
	 *            Context path of the section of the dictionary.
	 * @param param
	 *            The parameter to preselect.
	 * @param listener
	 *            the paramInsertListener
	 * @param dictionaryType
	 *            Which kind of dictionary to load.
	 */

	public void init(GDSCObject obj, String subContext, GDSCParam param, ParamInsertListener listener, int dictionaryType) {
		// Runs the plain init first, which resets editMode to false; editMode has to be set after
		// it or the edit state would be lost.
		init(obj, subContext, listener, dictionaryType);
		insertButton.setText("Change");
		hideOnOK = true;
		// Preselects the existing parameter so Change replaces it rather than starting from an
		// empty selection.
		browserPanel.setSelectionFromParam(param);
		editMode = true;
		isCancelled = true;
	}

	/**
	 * Resets the cancel and edit state on every call because the same dialog instance may be shown
	 * repeatedly.
	 */
	public void init(GDSCObject obj, String subContext, ParamInsertListener listener, int dictionaryType) {
		editMode = false;
		isCancelled = true;
		this.myListener = listener;

		// A failure while loading the dictionary is only printed; the dialog still opens with
		// whatever the panel holds.
		try {
			setupDictionary(obj, subContext, dictionaryType);
		} catch (Exception any) {
			any.printStackTrace();
		}
	}

	/**
	 * Get the parameter that the user choose from the dictionary.
	 * 
	 * @return The Parameter as it was defined in the dictionary.
	 */
	public GDSCParam getParam() {
		return browserPanel.getSelectionAsParam();
	}

	public String getMessage() {
		return browserPanel.getSelectionAsMessage();
	}

	public GDSCArg getArg() {
		return browserPanel.getSelectionAsArg();
	}

	/**
	 * Build the Java user interface.
	 * 
	 * @throws Exception
	 *             if the components cannot be set up
	 */
	void jbInit() throws Exception {

		insertButton.setText("Insert");
		insertButton.addActionListener(new DictionaryDialog_insertButton_actionAdapter(this));

		closeButton.setText("Done");
		closeButton.addActionListener(new DictionaryDialog_closeButton_actionAdapter(this));

		helpButton.setText("Help");
		helpButton.addActionListener(new DictionaryDialog_helpButton_actionAdapter(this));

		this.getContentPane().add(buttonPanel, java.awt.BorderLayout.SOUTH);
		buttonPanel.add(helpButton, null);
		buttonPanel.add(insertButton, null);
		buttonPanel.add(closeButton, null);
		this.getContentPane().add(browserPanel, java.awt.BorderLayout.CENTER);

		this.getRootPane().setDefaultButton(insertButton);
	}

	/**
	 * When the insert button is clicked, pass the selection to the listener
	 * and, if configured to, hide the dialog (but not dispose).
	 * 
	 * @param e
	 *            AWT Event.
	 */
	void insertButton_actionPerformed(ActionEvent e) {
		// Cleared before calling the listener, so a caller that checks isCancelled sees a
		// confirmed choice even when the dialog stays open.
		isCancelled = false;

		if (myListener != null) {
			// In edit mode the listener receives paramChange, otherwise paramInsert; both get the
			// current selection as a parameter.
			if (editMode) {
				myListener.paramChange(browserPanel.getSelectionAsParam());
			} else {
				myListener.paramInsert(browserPanel.getSelectionAsParam());
			}
		}

		if (hideOnOK) {
			hide();
		}

	}

	/**
	 * Close the dialog by hiding it (but not disposing).
	 * 
	 * @param e
	 *            AWT Event.
	 */
	void closeButton_actionPerformed(ActionEvent e) {
		isCancelled = true;
		hide();
	}

	void helpButton_actionPerformed(ActionEvent e) {
		GUIService.getService().showHelp(helpTopic, this);
	}
}
