/*
 * Sends a slot spin request through the shared processor and turns the reply into a
 * ServerSpinResult for the registered listener. The reply's played-lines list is parsed byte by
 * byte into parallel line, light and win arrays, plus the sum of all wins. If the list is empty,
 * negative or truncated, the reply is logged and dropped without notifying the listener.
 */
package com.talbevan.casinosdk.net;

import android.util.Log;

import com.obvovia.np.client.Request;
import com.obvovia.np.client.ResponseListener;
import com.talbevan.casinosdk.net.command.slot.SlotSpinRequest;
import com.talbevan.casinosdk.net.command.slot.SlotSpinResponse;

public class SlotSpinSender {

	ServerSpinListener serverSpinListener;
	
	/**
	 * Queues the request, and registers the anonymous listener below for SlotSpinResponse, on the
	 * processor from get(). That processor must already be initialized and connected.
	 */
	public void send(SlotSpinRequest slotSpinRequest) {
		Request request = new Request(slotSpinRequest.getClass(),slotSpinRequest);
		ServerRequestProcessor.get().addRequest(request,
				SlotSpinResponse.class, new ResponseListener<SlotSpinResponse>() {
					@Override
					public void onResponse(SlotSpinResponse response) {
						Log.i("S2W", "SlotSpinResponse: " + response);
						// First byte is the line count; each line then holds a line byte,
						// a one- or two-byte light value and a four-byte big-endian win.
						final int playedSize = response.getPlayedLines().size();
						// With no count byte there is nothing to parse, so the listener is not
						// called.
						if (playedSize == 0) {
							Log.w("S2W", "SlotSpinResponse without played lines");
							return;
						}
						// A count of zero is allowed: the loop is skipped and the listener gets
						// empty arrays and a win sum of 0.
						final int linesCount = response.getPlayedLines().get(0);
						if (linesCount < 0) {
							Log.w("S2W", "SlotSpinResponse with invalid line count: " + linesCount);
							return;
						}
						int lines[] = new int[linesCount];
						int light[] = new int[linesCount];
						int linesWinnings[] = new int[linesCount];
						// Starts at 1 because element 0 holds the line count.
						int lineWinningIndex = 1;

						int winnSum = 0;
						
						for (int i=0; i < linesCount; i++){
							if (lineWinningIndex >= playedSize) {
								Log.w("S2W", "SlotSpinResponse with truncated played lines");
								return;
							}
							lines[i] = response.getPlayedLines().get(lineWinningIndex++) & 0xFF; 
							// After masking, the line value lies in 0..255. Only 255 selects a
							// two-byte light value.
							int lightSize = (lines[i] == 255 || lines[i] == -1) ? 2 : 1;
							// Checks that the light bytes and the four win bytes are all present
							// before reading them, so get() never runs past the end of the list.
							if (lineWinningIndex + lightSize + 4 > playedSize) {
								Log.w("S2W", "SlotSpinResponse with truncated played lines");
								return;
							}
							if (lines[i] == 255 || lines[i] == -1) {
								// Big-endian pair. For example, bytes 0x01 and 0x2C give 1*256 +
								// 44 = 300.
								light[i] = ((response.getPlayedLines().get(lineWinningIndex++) & 0xFF) << 8) |  (response.getPlayedLines().get(lineWinningIndex++) & 0xFF);
							}else{
								light[i] = response.getPlayedLines().get(lineWinningIndex++) & 0xFF; 
							}

							// For example, bytes 00 00 01 F4 give 500.
							linesWinnings[i] =((response.getPlayedLines().get(lineWinningIndex++) & 0xFF) << 24)|
									((response.getPlayedLines().get(lineWinningIndex++) & 0xFF) << 16)|
									((response.getPlayedLines().get(lineWinningIndex++) & 0xFF) << 8)|
									(response.getPlayedLines().get(lineWinningIndex++) & 0xFF);

							winnSum += linesWinnings[i]; 
						}
						int positions[] = new int[response.getCurrentPosition().size()];
						for (int j= 0; j < positions.length; j++){
							positions[j] = (response.getCurrentPosition().get(j));
						}

						ServerSpinResult serverSpinResult = new ServerSpinResult();
						serverSpinResult.winCreedit = response.getCurrentMoneyBalance();
						serverSpinResult.remainingCredids = response.getRemainingCredits();
						serverSpinResult.positions =  positions;
						serverSpinResult.lines = lines;
						serverSpinResult.light = light;
						serverSpinResult.winnSum = winnSum;
						// setServerSpinListener() must have been called before the reply arrives.
						serverSpinListener.onServerSpinResult(serverSpinResult);
					}
				});
	}

	public void setServerSpinListener(ServerSpinListener serverSpinListener) {
		
		this.serverSpinListener = serverSpinListener;
	}
	
	public interface ServerSpinListener{
		void onServerSpinResult(ServerSpinResult serverSpinResult);
	}
	
	/**
	 * Holds the parsed spin reply. The sender fills the package-private fields, and the getters
	 * return the arrays themselves, not copies.
	 */
	public static class ServerSpinResult{
		
		int winCreedit;
		int winnSum;
		int remainingCredids;
		int[] lines;
		int[] light;
		int[] positions;
		public int[] getLight() {
			return light;
		}
		public int[] getLines() {
			return lines;
		}
		public int[] getPositions() {
			return positions;
		}
		public int getRemainingCredids() {
			return remainingCredids;
		}
		public int getWinCreedit() {
			return winCreedit;
		}
		public int getWinnSum() {
			return winnSum;
		}
	}

}
