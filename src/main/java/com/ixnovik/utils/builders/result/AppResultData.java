/*
 * Holds the outcome of a request in public fields: a success flag, error details, one result or a
 * list, and paging counters.
 */
package com.ixnovik.utils.builders.result;

import java.util.List;

public class AppResultData<T> {

	public boolean isSuccess =  false;

	public String errorMessage = null;

	public Integer errorCode = null;

	public List<T> sdkResultList = null;

	public T result = null;

	public boolean hasMoreRecords = false;

	public int knownRecords = 0;

	public int startIndex = 0;

}
