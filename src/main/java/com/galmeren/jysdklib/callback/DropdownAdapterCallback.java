/*
 * Two callbacks taking a url string: one to delete an item, one for its click.
 */
package com.galmeren.jysdklib.callback;

public interface DropdownAdapterCallback {
	void deleteItem(String url);
	void clickItem(String url);
}
