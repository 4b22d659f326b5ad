/*
 * Callback with one method for each vertical scroll direction, up and down.
 */
package com.example.zaitusiji.view;

public interface OnDetectScrollListener {

    public void onUpScrolling();

    public void onDownScrolling();
}
