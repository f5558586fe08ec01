/*
 * Base for builders that create a container's full set of paylines, sharing one color table that
 * lines pick from by position.
 */
package com.talbevan.casinosdk.screeen.slot.line;

import com.talbevan.casinosdk.common.Color;

public abstract class LinesFactory {
	
	public static Color[] LINES_COLOR = new Color[]{ 
		new Color(0xFFFF0000), new Color(0xFFFF8000), new Color(0xFFFFFF00), 
		new Color(0xFF80FF00), new Color(0xFF00FF00), new Color(0xFF00FF80), new Color(0xFF00FFFF), 
		new Color(0xFF0080FF),
		new Color(0xFF0080FF), new Color(0xFF0000FF), new Color(0xFF8000FF), new Color(0xFFFF00FF), new Color(0xFFFF0080), new Color(0xFFFF8080), new Color(0xFFFFC080), new Color(0xFFFFFF80), 
		new Color(0xFFC0FF80), new Color(0xFF80FF80), new Color(0xFF80FFC0), new Color(0xFF80FFFF), new Color(0xFF80C0FF) 
	};
	
	/**
	 * Returns every line for the container; LinesContainer passes its measure rect's x, which is
	 * handed on to each line.
	 */
	public abstract Line[] create(LinesContainer linesContainer, float x);
}
