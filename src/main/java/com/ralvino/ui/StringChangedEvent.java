/*
 * Pairs an int type code with a string; both fields are final.
 */
package com.ralvino.ui;

public class StringChangedEvent {
	public final int type;
	public final String str;

	public StringChangedEvent(int type, String str) {
		super();
		this.type = type;
		this.str = str;
	}
}
