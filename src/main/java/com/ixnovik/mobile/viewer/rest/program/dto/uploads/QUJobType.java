/*
 * Job type values whose string form equals their constant name; fromString compares text against
 * each constant in declaration order, ignoring case.
 */
package com.ixnovik.mobile.viewer.rest.program.dto.uploads;

public enum QUJobType
{
    ALL("ALL"), CONTENT("CONTENT"), PROGRAM("PROGRAM"), CREATE("CREATE"), PROGRAM_CREATE("PROGRAM_CREATE"), PROGRAM_UPDATE("PROGRAM_UPDATE"), NONE("NONE");

    private String jobTypeValue;

    QUJobType(String jobTypeValue)
    {
        this.jobTypeValue = jobTypeValue;
    }

    public String toString()
    {
        return jobTypeValue;
    }

    public static QUJobType fromString(String string)
    {
        if (string != null)
        {
            for (QUJobType jobType : QUJobType.values())
            {
                if (string.equalsIgnoreCase(jobType.jobTypeValue))
                {
                    return jobType;
                }
            }
        }

        // Null or unrecognised text maps to NONE; "program-create" with a hyphen does not match
        // PROGRAM_CREATE, so it gives NONE.
        return QUJobType.NONE;
    }
}
