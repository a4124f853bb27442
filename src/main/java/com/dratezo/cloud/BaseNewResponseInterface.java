/*
 * Names response envelope keys: result a, head h, data d and the head's server field.
 */
package com.dratezo.cloud;

public interface BaseNewResponseInterface {
	static String KEY_RESULT = "a";
	static String KEY_HEAD = "h";
	static String KEY_DATA = "d";
	static String KEY_SERVER = "server";
}
