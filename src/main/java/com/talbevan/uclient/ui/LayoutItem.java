/*
 * Something that places itself into a FlowLayout and reports width bounds.
 */
package com.talbevan.uclient.ui;

import com.talbevan.uclient.ui2.FlowLayout;

public interface LayoutItem {
    void placeIn(FlowLayout layout);
    
    int getAlign();
    int getMinWidth();
    int getMaxWidth();
}
