/*
 * Declares an empty class with no fields or methods.
 */
package com.ralvino.network;

public class RalviNo {}
