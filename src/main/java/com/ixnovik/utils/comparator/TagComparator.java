/*
 * Orders tag list items by name with String.compareTo, ascending when order is false and
 * descending when true.
 */
package com.ixnovik.utils.comparator;

import com.ixnovik.mobile.viewer.dto.TagListItemDTO;

import java.util.Comparator;

/**
 * Comparator for tags are comparable by name.
 */

public class TagComparator implements Comparator<TagListItemDTO>
{

    public boolean order = false;
    /**
     * Holds the result of the most recent compare call.
     */
    public int value = 0;

    @Override
    public int compare(TagListItemDTO lhs, TagListItemDTO rhs)
    {

        String lhsName = lhs.getName();
        String rhsName = rhs.getName();

        if (!order)
        {
            value = lhsName.compareTo(rhsName);
        }

        else

        {
            value = rhsName.compareTo(lhsName);
        }

        return value;
    }

}
