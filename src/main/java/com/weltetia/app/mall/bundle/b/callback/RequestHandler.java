package com.weltetia.app.mall.bundle.b.callback;

/**
 * Handles a ServiceRequest and reports its outcome through the given ResponseCallback.
 */
public interface RequestHandler {
    public void handle(ServiceRequest request, ResponseCallback responseCallback);
}
