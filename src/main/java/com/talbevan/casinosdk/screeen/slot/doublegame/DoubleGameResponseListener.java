/*
 * Receives the double game's server replies: start brings card ids, and finish brings card ids
 * with win and credits values.
 */
package com.talbevan.casinosdk.screeen.slot.doublegame;

import com.talbevan.casinosdk.net.ResponseListener;

public interface DoubleGameResponseListener extends ResponseListener{

    void onDoubleGameStartResponse(int[] cards);
    void onDoubleGameFinishResponse(int[] cards, int win, int credits);
}
