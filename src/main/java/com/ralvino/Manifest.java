/*
 * Exposes the app's MiPush receive permission name as a constant.
 */
package com.ralvino;

public final class Manifest {
  public static final class permission {
    public static final String MIPUSH_RECEIVE = "com.ralvino.permission.MIPUSH_RECEIVE";
  }
}
