/*
 * Pairs a display label with a value string; the empty constructor leaves both null.
 */
package cn.welleren.customer.model;

import java.io.Serializable;

public final class LabelValue implements Serializable {
	public String label, value;

	public LabelValue() {
	}

	public LabelValue(String label, String value) {
		this.label = label;
		this.value = value;
	}
}
