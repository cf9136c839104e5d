/*
 * Stand-in for Amazon's In-App Purchasing API v2 (com.amazon.device.iap.model.RequestId), whose SDK
 * no registry serves as a jar: the id of one request, handed back with its answer.
 */
package com.amazon.device.iap.model;

import java.util.UUID;

public final class RequestId
{
    private final String id = UUID.randomUUID().toString();

    @Override
    public String toString()
    {
        return id;
    }
}
