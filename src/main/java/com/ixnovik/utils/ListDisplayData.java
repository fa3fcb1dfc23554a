package com.ixnovik.utils;

import com.ixnovik.mobile.viewer.client.SortParams;
import com.ixnovik.mobile.viewer.dto.DataSetName;
import com.ixnovik.mobile.viewer.dto.speech.SearchOptions;

import java.io.Serializable;

/**
 * This class is value holder for adaptation data and widget configuration data.
 */
public class ListDisplayData implements Serializable {
  /**
   * Changing this value makes previously serialized instances fail to deserialize.
   */
  private static final long serialVersionUID = 1657844528507634684L;
  /**
   * Every field starts as null, including widgetTypeId. PODUtils.getAdapterType maps a null widget
   * type to the nav details adapter. Each field type must be serializable for the holder to be
   * written out.
   */
  private String screenTitle = null;  
  private DataSetName widgetTypeId;
  private String searchQuery = null;  
  private String uniqueIdentifier = null;
  private SortParams sortParams = null;
  private SearchOptions searchOptions = null;
  
  
  /**
   * gets the title for the screen.
   * 
   * @return the title of the screen.
   */
  public String getScreenTitle() {
    return screenTitle;
  }
  /**
   * sets the title for the screen.
   * 
   * @param screenTitle
   *          the title of the screen.
   */
  public void setScreenTitle(String screenTitle) {
    this.screenTitle = screenTitle;
  }
  
  /**
   * gets the widget category type.
   * 
   * @return  widget category type.
   */
  public DataSetName getWidgetTypeId() {
    return widgetTypeId;
  }
  /**
   * sets the widget category type.
   * 
   */
  public void setWidgetTypeId(DataSetName widgetTypeId) {
    this.widgetTypeId = widgetTypeId;
  }
  
  /**
   * gets the facet search query name.
   * 
   * @return query name.
   */
  public String getSearchQuery() {
    return searchQuery;
  }

  /**
   * sets the facet search query name.
   * 
   */
  public void setSearchQuery(String searchQuery) {
    this.searchQuery = searchQuery;
  }  
  
  
  
  /**
   * gets the unique identifier for widget item. (category id or tag id).
   * 
   * @return unique identifier for widget item. (category id or tag id). 
   */
  public String getUniqueIdentifier() {
    return uniqueIdentifier;
  }

  /**
   * sets the unique identifier for widget item.
   * 
   * @param uniqueIdentifier
   *          the unique identifier of widget item.
   */
  public void setUniqueIdentifier(String uniqueIdentifier) {
    this.uniqueIdentifier = uniqueIdentifier;
  }

  /**
   * gets the current sort parameter for screen data.
   * 
   * @return sortParams current sort parameter for screen data.
   */
  public SortParams getSortParams() {
    return sortParams;
  }

  /**
   * sets the sort parameter for screen data.
   * 
   * @param sortParams sort parameter for screen data.
   */
  public void setSortParams(SortParams sortParams) {
    this.sortParams = sortParams;
  }

  /**
   * Returns the held options object itself, so changes made through it are visible to every holder
   * of this data.
   */
  public SearchOptions getSearchOptions() {
    return searchOptions;
  }

  public void setSearchOptions(SearchOptions searchOptions) {
    this.searchOptions = searchOptions;
  }
  
  
}
