/*
 * Checked exception with an optional message; it adds nothing beyond Exception.
 */
package com.velvetix.signal.util;

/**
 * Signal Exception implementation
 */

public class SignalException extends Exception
{
    public SignalException()
    {
        super();
    }

    public SignalException(String msg)
    {
        super(msg);
    }
}
