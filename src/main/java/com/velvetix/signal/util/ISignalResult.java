package com.velvetix.signal.util;

import java.io.Serializable;

/**
 * Encapsulate the APIs to return values from API implementation.
 */

public interface ISignalResult extends Serializable
{
    /**
     * Gets the result of the implemented API
     * @return true when succeed, false otherwise
     */
    public boolean getResult();    
    /**
     * Gets the error message when API call fails
     * @return error message - null when no failure
     */
    public String getMessage();
    /**
     * Gets the return code when API call fails
     * @return the return code
     */
    public int getReturnCode();
    /**
     * Gets the value being returned (optional)
     * @return null when no additional value
     */
    public Object getValue();
}
