/*
 * Poll question input styles; toString yields the lower-case name, such as "multiselect".
 */
package com.ixnovik.mobile.viewer.rest.program.dto.polls;

public enum QUQuestionDisplayType
{
    SELECT,
    MULTISELECT,
    RADIO,
    MULTILINETEXT;

    @Override
    public String toString()
    {
        return name().toLowerCase();
    }
}
