/*
 * Kinds of media, each holding text identical to its name; toString returns that text and
 * fromString reverses it without regard to case.
 */
package com.ixnovik.mobile.viewer.rest.program.dto.uploads;

public enum QUMediumType
{
    VIDEO("VIDEO"), AUDIO("AUDIO"), SLIDES("SLIDES"), IMAGE("IMAGE"), DOCUMENT("DOCUMENT"), OTHER("OTHER");

    private String mediumType;

    QUMediumType(String mediumType)
    {
        this.mediumType = mediumType;
    }

    public String toString()
    {
        return mediumType;
    }

    public static QUMediumType fromString(String string)
    {
        if (string != null)
        {
            for (QUMediumType type : QUMediumType.values())
            {
                if (string.equalsIgnoreCase(type.mediumType))
                {
                    return type;
                }
            }
        }

        // Anything unmatched, including null, becomes OTHER; for example, "pdf" gives OTHER.
        return QUMediumType.OTHER;
    }
}
