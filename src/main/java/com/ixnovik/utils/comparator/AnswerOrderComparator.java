package com.ixnovik.utils.comparator;

import com.ixnovik.mobile.viewer.rest.program.dto.polls.QUAnswerDTO;

import java.util.Comparator;

/**
 * Comparator for answers on sets are comparable by order on poll system.
 */

public class AnswerOrderComparator implements Comparator<QUAnswerDTO>
{

    public boolean order = false;

    @Override
    public int compare(QUAnswerDTO lhs, QUAnswerDTO rhs)
    {

        if (order)
        {
            return rhs.getOrder() - lhs.getOrder();
        }

        else

        {
            return lhs.getOrder() - rhs.getOrder();
        }
    }

}
