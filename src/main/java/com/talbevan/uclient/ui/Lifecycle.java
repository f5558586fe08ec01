/*
 * ContentPanel calls onShow on activation and onHide on deactivation.
 */
package com.talbevan.uclient.ui;

public interface Lifecycle {

	void onShow();
	void onHide();
}
