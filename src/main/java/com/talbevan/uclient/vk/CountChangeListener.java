/*
 * Callback that receives a new selection count as an int.
 */
package com.talbevan.uclient.vk;

public interface CountChangeListener {
    public void onCountChanged(int count);
}
