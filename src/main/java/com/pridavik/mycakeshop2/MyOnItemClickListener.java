/*
 * No-op item callbacks; NavBar calls onClick(int) with one-based item numbers.
 */
package com.pridavik.mycakeshop2;

public class MyOnItemClickListener {
	public void onClick(int id) {
		
	}
	
	public void onClick(int type, int id) {
		
	}
}
