/*
 * Orders program summaries by title with String.compareTo, ascending when order is false and
 * descending when true.
 */
package com.ixnovik.utils.comparator;

import com.ixnovik.mobile.viewer.rest.program.dto.QUProgramSummaryDTO;

import java.util.Comparator;

/**
 * Comparator for programs are comparable by Title.
 */

public class TitleComparator implements Comparator<QUProgramSummaryDTO>
{

    public boolean order = false;
    public int value = 0;

    @Override
    public int compare(QUProgramSummaryDTO lhs, QUProgramSummaryDTO rhs)
    {
        String lhsName = lhs.getProgramTitle();
        String rhsName = rhs.getProgramTitle();

        if (!order)
        {
            value = lhsName.compareTo(rhsName);
        }

        else

        {
            // Swapping the operands reverses the order: titles "A" and "B" give a negative value
            // ascending and a positive one descending.
            value = rhsName.compareTo(lhsName);
        }

        return value;
    }

}
