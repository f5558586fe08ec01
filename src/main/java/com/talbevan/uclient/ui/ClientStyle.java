/*
 * Holds numbered style properties: int colours and sizes in one map and image decorators in
 * another, keyed by the same numbers that the getters and setValue use. The stream constructor
 * reads a fixed sequence of big-endian ints and bytes, converting colours with toArgb, and then
 * fills a few derived defaults. setValue later overwrites single properties using the same
 * conversion rules. The copy constructor gives each style its own maps while the Decorator objects
 * stay shared.
 */
package com.talbevan.uclient.ui;

import android.util.Log;

import com.talbevan.uclient.Launcher;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

public final class ClientStyle {
    
	private final Map<Integer, Integer> intValues;
	private final Map<Integer, Decorator> objectValues;
	
	public ClientStyle(ClientStyle other) {
	    intValues = new HashMap<Integer, Integer>(other.intValues);
	    objectValues = new HashMap<Integer, Decorator>(other.objectValues);
	}
	
	public ClientStyle(InputStream in) {
	    intValues = new HashMap<Integer, Integer>();
	    objectValues = new HashMap<Integer, Decorator>();
	    
        // The reads follow the stream layout strictly in order; an IOException partway through is
        // only logged and leaves the later keys unset.
        try {
            DataInputStream din = new DataInputStream(in);
            
            // Colour properties, in stream order
            readColor(din, 1);
            readColor(din, 2);
            readColor(din, 3);
            readColor(din, 4);
            readColor(din, 5);
            readColor(din, 6);
            readColor(din, 7);
            readColor(din, 8);
            readColor(din, 9);
            readColor(din, 10);
            readColor(din, 11);
            readColor(din, 12);
            readColor(din, 13);
            readColor(din, 14);
            readColor(din, 15);
            readColor(din, 16);
            readColor(din, 17);
            readColor(din, 18);
            readColor(din, 19);
        
            readColor(din, 24);
        
            //Draw styles
            
            readByteValue(din, 27);
            readByteValue(din, 28);
            
            // Keys 31 to 33 are not in the stream: 31 defaults to 2, 32 copies key 11's already
            // converted value, and 33 defaults to 0.
            intValues.put(31, 2);
            intValues.put(32, intValues.get(11));
            intValues.put(33, 0); 
        } catch (IOException e) {
            Log.e("ClientStyle", "ClientStyle", e);
        }
        
        // Set outside the try, so key 29 is present even when reading fails; setValue can still
        // change it.
        intValues.put(29, 0xff000000);
	}
	
    public static int toArgb(int color) {
        // Non-negative input becomes opaque by setting alpha to 0xFF, so 0x336699 gives
        // 0xFF336699; any negative input maps to the fully transparent 0x00FFFFFF.
        return color >= 0 ? (0xff << 24) | color : 0x00ffffff;
    }
	
    private void readColor(DataInputStream din, int property) throws IOException {
    	final int value = toArgb(din.readInt());
        intValues.put(property, value);
    }
	
	private void readByteValue(DataInputStream din, int property) throws IOException {
		// readByte is signed, so a byte of 0xFF is stored as -1.
		final byte b = din.readByte();
        intValues.put(property, (int) b);
    }

	public final int getBackgroundColor() {
		// Each int getter unboxes its map entry, so reading a key that was never set throws
		// NullPointerException.
		return intValues.get(1);
	}

	public final void setValue(int key, int value) {
		// Colour keys go through toArgb, size and alignment keys are stored raw, and image keys
		// are resolved to Decorators through the image cache; keys outside these lists are
		// ignored.
		switch (key) {
		case 1:
		case 2:
		case 3:
		case 4:
		case 5:
		case 6:
		case 7:
		case 8:
		case 9:
		case 10:
		case 11:
		case 12:
		case 13:
		case 14:
		case 15:
		case 16:
		case 17:
		case 18:
		case 19:
		case 24:
        case 29:
        case 32:
		    intValues.put(key, toArgb(value));
		    break;
		    
        case 27:
        case 28:
        case 31:
        case 33:
            intValues.put(key, value);
            break;
        case 20:
        case 21:
        case 22:
        case 23:
        case 25:
        case 26:
            final Decorator decorator = Launcher.getImageCache().findDecorator(value);
            objectValues.put(key, decorator);
            break;
		}
	}

	public final int getBorderColor() {
		return intValues.get(2);
	}
	
	public final int getPressedColor() {
		return intValues.get(3);
	}
	
	public final int getTextColor() {
		return intValues.get(4);
	}
	
	public final int getTextHighlightColor() {
		return intValues.get(5);
	}
	
	public final int getFocusBorderColor() {
		return intValues.get(6);
	}
	
	public final int getFocusFillColor() {
		return intValues.get(7);
	}

	public final int getFillColor() {
		return intValues.get(8);
	}

	public final int getShadowColor() {
		return intValues.get(10);
	}

    public final int getSelectedColor() {
        return intValues.get(9);
    }
    
    public final int getDisabledColor() {
    	return intValues.get(12);
    }
	
    public final int getLinkColor() {
    	return intValues.get(11);
    }

    /**
     * FormButton treats this and getBorderWidth as percentages of the available width.
     */
    public final int getCornerRadius() {
        return intValues.get(27);
    }

    public final int getBorderWidth() {
        return intValues.get(28);
    }
    
    public final int getOutlineColor() {
        return intValues.get(29);
    }
    
    public final int getTextSize() {
        return intValues.get(24);
    }

    public final Decorator getLeftImage() {
        // Image getters return null for keys that setValue never filled; FormButton checks keys 20
        // and 21 for null to choose its drawing mode.
        return objectValues.get(20);
    }

    public final Decorator getBackgroundImage() {
        return objectValues.get(21);
    }

    public final Decorator getOverlayImage() {
        return objectValues.get(25);
    }

    public final Decorator getMaskImage() {
        return objectValues.get(26);
    }
    
    public final int getGravity() {
        return intValues.get(32);
    }
    
    public final int getAlignment() {
    	return intValues.get(31);
    }
}
