// Stand-in for xUtils' DbException (com.lidroid.xutils, not served by any registry).
package com.lidroid.xutils.exception;

/**
 * A failed DbUtils operation.
 */
public class DbException extends Exception {

    public DbException(String message) {
        super(message);
    }

    public DbException(Throwable cause) {
        super(cause);
    }
}
