/*
 * Notification policy values whose text equals their name; toString gives that text, and
 * fromString turns text back into a constant, ignoring case.
 */
package com.ixnovik.mobile.viewer.rest.program.dto.uploads;

public enum QUNotificationPolicy
{
    ALL("ALL"), COMPLETE("COMPLETE"), ERRORS("ERRORS"), NONE("NONE");

    private String policyValue;

    QUNotificationPolicy(String policyValue)
    {
        this.policyValue = policyValue;
    }

    @Override
    public String toString()
    {
        return policyValue;
    }

    public static QUNotificationPolicy fromString(String string)
    {
        if (string != null)
        {
            for (QUNotificationPolicy policy : QUNotificationPolicy.values())
            {
                if (string.equalsIgnoreCase(policy.policyValue))
                {
                    return policy;
                }
            }
        }
        // Null or unknown text yields NONE, so "Complete" maps to COMPLETE but "completed" maps to
        // NONE.
        return QUNotificationPolicy.NONE;
    }
}
