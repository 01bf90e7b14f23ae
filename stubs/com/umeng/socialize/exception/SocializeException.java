// Stand-in for the Umeng social SDK's SocializeException (com.umeng.socialize, not served by any registry).
package com.umeng.socialize.exception;

/**
 * A failed sign-in, as handed to UMAuthListener.onError.
 */
public class SocializeException extends RuntimeException {
}
