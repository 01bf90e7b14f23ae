/*
 * Has no members, so it offers nothing to call.
 */
package com.ralvino.ui;

public class StringManager {

}
