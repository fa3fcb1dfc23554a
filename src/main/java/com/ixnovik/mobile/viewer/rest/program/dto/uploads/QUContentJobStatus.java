/*
 * Status of a content job, where each constant carries the same text as its name; fromString maps
 * text back to a constant case-insensitively, so "complete" gives COMPLETE.
 */
package com.ixnovik.mobile.viewer.rest.program.dto.uploads;

public enum QUContentJobStatus
{
    NEW("NEW"), COMMIT("COMMIT"), PROCESSING("PROCESSING"), COMPLETE("COMPLETE"), ERROR("ERROR");

    private String jobStatusValue;

    QUContentJobStatus(String jobStatusValue)
    {
        this.jobStatusValue = jobStatusValue;
    }

    public String toString()
    {
        return jobStatusValue;
    }

    public static QUContentJobStatus fromString(String string)
    {
        if (string != null)
        {
            for (QUContentJobStatus statusValue : QUContentJobStatus.values())
            {
                if (string.equalsIgnoreCase(statusValue.jobStatusValue))
                {
                    return statusValue;
                }
            }
        }

        // Null or unmatched text falls back to COMMIT, not NEW or ERROR, so "done" becomes COMMIT.
        return QUContentJobStatus.COMMIT;
    }
}
