/*
 * Result callback that carries a string on success or an error text on failure.
 */
package com.brinotia.itfcmlib.receiver;

public interface RequestCallback {

    void onSuccess(String data);

    void onFail(String error);
}
