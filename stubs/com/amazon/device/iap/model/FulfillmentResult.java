/*
 * Stand-in for Amazon's In-App Purchasing API v2 (com.amazon.device.iap.model.FulfillmentResult),
 * whose SDK no registry serves as a jar: what the app tells the store about a receipt.
 */
package com.amazon.device.iap.model;

public enum FulfillmentResult
{
    FULFILLED, UNAVAILABLE
}
