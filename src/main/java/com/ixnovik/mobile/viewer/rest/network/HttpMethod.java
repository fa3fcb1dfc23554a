/*
 * The five HTTP verbs a network request can name.
 */
package com.ixnovik.mobile.viewer.rest.network;

public enum HttpMethod {

	GET, POST, PATCH, PUT, DELETE

}
