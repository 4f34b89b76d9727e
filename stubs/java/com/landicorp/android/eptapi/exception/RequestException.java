// Stand-in for the Landi EPT SDK's RequestException (not served by any registry): a request to the terminal's device service failed.
package com.landicorp.android.eptapi.exception;

public class RequestException extends Exception {

    public RequestException(String message) {
        super(message);
    }
}
