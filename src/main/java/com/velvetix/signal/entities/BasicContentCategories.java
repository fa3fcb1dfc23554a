/*
 * Collects the categories attached to one content item in insertion order, starting with an empty
 * list and content ID 0; duplicate and null entries are stored as given.
 */
package com.velvetix.signal.entities;

import java.util.ArrayList;

public class BasicContentCategories implements ContentCategories {
    protected ArrayList<Category> mCategory;
    protected int mContentId;

    public BasicContentCategories() {
        mCategory = new ArrayList<>();
        mContentId = 0;
    }

    @Override
    public void setContentId(int contentId) {
        mContentId = contentId;
    }

    @Override
    public void add(Category category) {
        mCategory.add(category);
    }

}
