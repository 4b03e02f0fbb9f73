/*
 * Pairs an int position with an optional key string; unlike the other model types in this package
 * it is not Serializable, and current_position is public.
 */
package com.zaltetra.qcdk.model;

public class SearchEventBeanAll {
	public int current_position;
	String key_string;

	public SearchEventBeanAll(int current_position, String key_string) {
		this.current_position = current_position;
		this.key_string = key_string;
	}

	public String getKey_string() {
		return key_string;
	}

	public void setKey_string(String key_string) {
		this.key_string = key_string;
	}

	/**
	 * Leaves key_string null.
	 */
	public SearchEventBeanAll(int current_position){
		this.current_position=current_position;
	}
	/**
	 * The position starts at 0 and key_string at null.
	 */
	public SearchEventBeanAll(){

	}
	public int getCurrent_position() {
		return current_position;
	}

	public void setCurrent_position(int current_position) {
		this.current_position = current_position;
	}
}
