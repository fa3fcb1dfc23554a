/*
 * Read-only view of a category: its IDs, parent, publisher, name and description.
 */
package com.velvetix.signal.entities;

public interface Category
{
    public long getCategoryID();

    public long getParentCategoryID();

    public String getName();

    public long getPublisherID();

    public String getDescription();
}
