/*
 * Callback interface that receives the SwitchPanelData of a panel switch.
 */
package com.ixnovik.utils.paneldata;

public interface ISwitchPanelCallBack {
	public void onPanelSwitched(SwitchPanelData panelData);
}
