package com.pelvofen.gdsc.client.ui.controls;

import com.pelvofen.gdsc.client.ui.GUIService;
import com.pelvofen.gdsc.common.model.GDSCHostInfo;
import com.pelvofen.gdsc.common.model.profile.GDSCManagerProfile;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;

import javax.swing.JComboBox;

/**
 * Chooses a data source by its common name, from the hosts cached at login that the user may
 * access, in name order. Selecting fires an ActionEvent, as any combo does.
 */
public class HostSelector extends JComboBox {
	private static final long serialVersionUID = -1874137318009938218L;

	/**
	 * The list is built once, here; hosts cached later do not show up in it.
	 */
	public HostSelector() {
		super();
		GUIService svc = GUIService.getService();
		ArrayList names = new ArrayList();
		Iterator i = svc.getHostInfoCacheCommonNameIterator();
		while (i.hasNext()) {
			String name = (String) i.next();
			GDSCHostInfo hi = svc.getHostInfoFromCache(name);
			// Names with no cached info, or that the user may not access, are left out.
			if (hi != null && hi.isCurrentUserCanAccess()) {
				names.add(name);
			}
		}
		// Names are sorted in case-sensitive String order, so upper-case letters come before
		// lower-case ones.
		Collections.sort(names);
		for (int j = 0; j < names.size(); j++) {
			// The first name added becomes selected, so a non-empty selector starts on it.
			addItem(names.get(j));
		}
	}

	/**
	 * The profile of the selected host's manager, or null when nothing is selected or the
	 * manager cannot be reached.
	 */
	public GDSCManagerProfile getSelectedProfile() {
		String name = (String) getSelectedItem();
		if (name == null) {
			return null;
		}
		return GUIService.getService().getMgrProfileFor(name);
	}
}
