/*
 * Keeps a set of RadioOptions mutually exclusive and reports the checked value; it draws nothing
 * and its placeIn adds no view.
 */
package com.talbevan.uclient.ui;

import android.widget.CompoundButton;

import com.talbevan.uclient.ui2.FlowLayout;

import java.util.ArrayList;
import java.util.List;

public final class RadioGroup implements CompoundButton.OnCheckedChangeListener, LayoutItem {

	private List<RadioOption> options = new ArrayList<RadioOption>();
	private final int index;
	
	public RadioGroup(int index) {
		this.index = index;
	}
	
	@Override
	public int getAlign() {
		return index;
	}
	
	public void addOption(RadioOption option) {
		options.add(option);
	}

	@Override
	public void placeIn(FlowLayout layout) {
	}

    public int getCheckedValue() {
    	// Value of the first checked option in insertion order, or -1 when none is checked.
    	for (int i = 0, size = options.size(); i < size; ++i) {		
    		RadioOption option = options.get(i);
    		
    		if (option.isChecked()) {
    			return option.getValue();
    		}
		}
    	
    	return -1;
    }

	@Override
	public int getMinWidth() {
		return -1;
	}

	@Override
	public int getMaxWidth() {
		return -1;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Acts only as the OnCheckedChangeListener of its options; unchecking the others calls
		// back with isChecked false, which is ignored, so the loop does not recurse.
		if (isChecked) {
			for (int i = 0, size = options.size(); i < size; ++i) {
				RadioOption option = options.get(i);
				if(!buttonView.equals(option)) {
					option.setChecked(false);
				}
			}
		}
	}
}
