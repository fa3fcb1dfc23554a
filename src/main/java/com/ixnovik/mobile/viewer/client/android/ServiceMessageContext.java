/*
 * Collects ServiceRequests in order and sends them as one batch through the JSONServiceClient.
 * Every addRequest must come before execute, and outcomes are then read from the same request
 * objects.
 */
package com.ixnovik.mobile.viewer.client.android;

import java.io.IOException;
import java.util.LinkedList;
import java.util.List;

class ServiceMessageContext {
    private List<ServiceRequest<?>> requests = new LinkedList<ServiceRequest<?>>();
    private JSONServiceClient jsonClient; 

    public ServiceMessageContext(JSONServiceClient jsonClient) {
        this.jsonClient = jsonClient;
    }

    public ServiceMessageContext addRequest(ServiceRequest<?> request) {
        requests.add(request); 
        return this;
    }

    public List<ServiceRequest<?>> getRequests() {
        return requests; 
    }

    public void execute() throws IOException {
        
        // List order becomes batch order, which is how replies are matched back; an empty list
        // makes sendRequests throw IOException.
        jsonClient.sendRequests(requests.toArray(new ServiceRequest[0])); 
    }
}
