package com.synerel.model;

/**
 * One request header: setKey and getName use the same field.
 */
public class HeaderItem {

	private String name;

	private String value;

	/**
	 * This writes the name field, so a key set here is what getName returns.
	 */
	public void setKey(String key) {
		this.name = key;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public String getName() {
		return name;
	}

	public String getValue() {
		return value;
	}

}
