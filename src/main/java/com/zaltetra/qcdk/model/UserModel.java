/*
 * Keeps user session fields public and mutable; the strings start empty and islogin false until
 * callers change them.
 */
package com.zaltetra.qcdk.model;

import java.io.Serializable;

public class UserModel implements Serializable {

	public String username = "";
	public boolean islogin = false;
	public String api_token = "";
	public String phone_bind = "";
	public String wechat_bind = "";
	public UserModel(String name) {
		this.username = name;
	}

	public UserModel() {
	}
}
