/*
 * Orders tag list items by count, ascending when order is false and descending when true,
 * returning only -1, 0 or 1.
 */
package com.ixnovik.utils.comparator;

import com.ixnovik.mobile.viewer.dto.TagListItemDTO;

import java.util.Comparator;

/**
 * Comparator for tags are comparable by count.
 */

public class TagCountComparator implements Comparator<TagListItemDTO>
{

    public boolean order = false;
    public int value = 0;

    @Override
    public int compare(TagListItemDTO lhs, TagListItemDTO rhs)
    {

        if (lhs.getCount() == rhs.getCount())
        {
            value = 0;
        }

        else if (!order)
        {
            // Equal counts were handled above, so <= acts as <; for counts 2 and 5 this gives -1.
            value = lhs.getCount() <= rhs.getCount() ? -1 : 1;
        }

        else

        {
            value = rhs.getCount() <= lhs.getCount() ? -1 : 1;

        }

        return value;

    }

}
