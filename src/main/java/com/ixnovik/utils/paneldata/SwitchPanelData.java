/*
 * Pairs a SupplementalPanelType with an icon resource id and a separate data-strip icon id, the
 * entries that DataStripData searches by type. The type defaults to the details panel.
 */
package com.ixnovik.utils.paneldata;

import com.ixnovik.utils.CodeConstants.SupplementalPanelType;

public class SwitchPanelData {
	private SupplementalPanelType suppPanelType = SupplementalPanelType.SUPPLEMENTAL_PANEL_TYPE_DETAILS;
	private int iconResId;
	private int dataStripIconResId;

	/**
	 * The single-icon form reuses the same id for the data-strip icon.
	 */
	public SwitchPanelData(SupplementalPanelType suppPanelType, int iconResId) {
		this.suppPanelType = suppPanelType;
		this.iconResId = iconResId;
		this.dataStripIconResId = iconResId;
	}

	public SwitchPanelData(SupplementalPanelType suppPanelType, int iconResId, int dataStripIconResId) {
		this.suppPanelType = suppPanelType;
		this.iconResId = iconResId;
		this.dataStripIconResId = dataStripIconResId;
	}

	public SupplementalPanelType getSuppPanelType() {
		return suppPanelType;
	}

	public void setSuppPanelType(SupplementalPanelType suppPanelType) {
		this.suppPanelType = suppPanelType;
	}

	public int getIconResId() {
		return iconResId;
	}

	public void setIconResId(int iconResId) {
		this.iconResId = iconResId;
	}

	public int getDataStripIconResId() {
		return dataStripIconResId;
	}

	public void setDataStripIconResId(int dataStripIconResId) {
		this.dataStripIconResId = dataStripIconResId;
	}
}
