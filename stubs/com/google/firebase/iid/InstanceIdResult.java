/*
 * Stand-in for Firebase's com.google.firebase.iid.InstanceIdResult.
 */
package com.google.firebase.iid;

public interface InstanceIdResult {
    String getToken();
}
