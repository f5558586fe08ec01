/*
 * Holds theme settings that arrive inside the authorization reply: a file prefix and two float
 * offsets for the slot frame. It is a plain serializable value with accessors and a readable
 * toString().
 */
package com.talbevan.casinosdk.net.command;

import com.obvovia.serialize.Entity;
import com.obvovia.serialize.Member;

/**
 * It has no type id, unlike the top-level messages, and here it is only carried as member 14 of
 * GameAuthorizationResponse.
 */
@Entity
public class ThemeData {


    /**
     * These ids are counted within this entity, so they start again at 1.
     */
    @Member(id = 1, type = String.class)
    private String filePrefix;
    @Member(id = 2, type = float.class)
    private float slotFrameHorizontalOffside;
    @Member(id = 3, type = float.class)
    private float slotFrameVerticalOffside;

    public String getFilePrefix() {
        return filePrefix;
    }

    public float getSlotFrameHorizontalOffside() {
        return slotFrameHorizontalOffside;
    }

    public float getSlotFrameVerticalOffside() {
        return slotFrameVerticalOffside;
    }

    public void setFilePrefix(String filePrefix) {
        this.filePrefix = filePrefix;
    }

    public void setSlotFrameHorizontalOffside(float slotFrameHorizontalOffside) {
        this.slotFrameHorizontalOffside = slotFrameHorizontalOffside;
    }

    public void setSlotFrameVerticalOffside(float slotFrameVerticalOffside) {
        this.slotFrameVerticalOffside = slotFrameVerticalOffside;
    }

    @Override
    public String toString() {
        // Prints every field, which lets the value be logged in full.
        return "ThemeData{" +
                "filePrefix='" + filePrefix + '\'' +
                ", slotFrameHorizontalOffside=" + slotFrameHorizontalOffside +
                ", slotFrameVerticalOffside=" + slotFrameVerticalOffside +
                '}';
    }
}
