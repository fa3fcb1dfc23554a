package com.ixnovik.mobile.viewer.dto;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The object that represents a POD object for the API.
 * 
 */
public class PodDTO implements Serializable {

	private static final long serialVersionUID = -8225117180266898966L;

	/**
	 * Both lists stay null until set. PODDeserializer sets each one only when its key is present,
	 * so null means the key was absent. An empty list means the value was null or not an array.
	 */
	private ArrayList<DatasetInstance> dataSets = null;

	private ArrayList<WidgetConfig> widgetConfigs = null;
	
	/**
	 * Returns the collection of datasets associated with this POD.
	 * 
	 * @return
	 */
	public ArrayList<DatasetInstance> getDataSets() {
		return dataSets;
	}

	/**
	 * Sets the collection of datasets associated with this POD.
	 * 
	 * @param dataSets
	 */
	public void setDataSets(ArrayList<DatasetInstance> dataSets) {
		this.dataSets = dataSets;
	}

	/**
	 * Returns the collection of widgets associated with this POD.
	 * 
	 * @return
	 */
	public ArrayList<WidgetConfig> getWidgetConfigs() {
		return widgetConfigs;
	}

	/**
	 * Sets the collection of widgets associated with this POD.
	 * 
	 * @param widgetConfigs
	 */
	public void setWidgetConfigs(ArrayList<WidgetConfig> widgetConfigs) {
		this.widgetConfigs = widgetConfigs;
	}
}
