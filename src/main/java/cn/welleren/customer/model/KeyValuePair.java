/*
 * Pairs a key string with a value string, both public and mutable.
 */
package cn.welleren.customer.model;

import java.io.Serializable;

public final class KeyValuePair implements Serializable {
	public String key, value;

	public KeyValuePair(String key, String value) {
		this.key = key;
		this.value = value;
	}
}
