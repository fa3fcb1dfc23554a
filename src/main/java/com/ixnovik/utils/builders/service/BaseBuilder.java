/*
 * Abstract base that adds no members to the SDKRequestBuilder contract.
 */
package com.ixnovik.utils.builders.service;

import com.ixnovik.utils.builders.request.SDKRequestBuilder;

public  abstract class BaseBuilder implements SDKRequestBuilder{


}
