/*
 * Stand-in for Amazon's In-App Purchasing API v2 (com.amazon.device.iap.model.UserData), whose SDK
 * no registry serves as a jar: the store's user. The real one is built by the SDK.
 */
package com.amazon.device.iap.model;

public final class UserData
{
    private final String userId;

    public UserData(String userId)
    {
        this.userId = userId;
    }

    public String getUserId()
    {
        return userId;
    }
}
