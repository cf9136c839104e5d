/*
 * Stand-in for Amazon's In-App Purchasing API v2 (com.amazon.device.iap.model.UserDataResponse),
 * whose SDK no registry serves as a jar: the answer to getUserData. The real one is built by the SDK.
 */
package com.amazon.device.iap.model;

public final class UserDataResponse
{
    public enum RequestStatus
    {
        SUCCESSFUL, FAILED
    }

    private final RequestStatus requestStatus;
    private final UserData userData;

    public UserDataResponse(RequestStatus requestStatus, UserData userData)
    {
        this.requestStatus = requestStatus;
        this.userData = userData;
    }

    public RequestStatus getRequestStatus()
    {
        return requestStatus;
    }

    public UserData getUserData()
    {
        return userData;
    }
}
