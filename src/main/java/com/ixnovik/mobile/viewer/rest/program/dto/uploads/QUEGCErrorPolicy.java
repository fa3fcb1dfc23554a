/*
 * Error-handling policy values whose text equals each constant's name; fromString matches text
 * ignoring case, so "abort_job" gives ABORT_JOB.
 */
package com.ixnovik.mobile.viewer.rest.program.dto.uploads;

public enum QUEGCErrorPolicy
{
    IGNORE("IGNORE"), REPORT("REPORT"), ABORT_JOB("ABORT_JOB");

    private String policy;

    QUEGCErrorPolicy(String policy)
    {
        this.policy = policy;
    }

    public String toString()
    {
        return policy;
    }

    public static QUEGCErrorPolicy fromString(String string)
    {
        if (string != null)
        {
            for (QUEGCErrorPolicy policyValue : QUEGCErrorPolicy.values())
            {
                if (string.equalsIgnoreCase(policyValue.policy))
                {
                    return policyValue;
                }
            }
        }

        // Null or unknown text yields IGNORE, so this method returns a value for any input instead
        // of failing.
        return QUEGCErrorPolicy.IGNORE;
    }
}
