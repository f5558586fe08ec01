/*
 * Captures server timing values from JSON and, at parse time, how far the device clock runs ahead
 * of the server clock.
 */
package com.talbevan.gossips.model;

import org.json.JSONObject;

import com.talbevan.json.JsonEntity;

public final class ServerTime implements JsonEntity {

	private long serverTs;
	
	private long clockOffset;
	
	private int sessionTimeoutSec;
	
	private String seqIdVersion;

	@Override
	public final void fromJson(JSONObject jso) {
		serverTs = jso.optLong("serverTs");
		// The offset is local time minus server time at the moment of parsing, e.g. local 1000500
		// and server 1000000 give 500. It is not recomputed when setServerTs changes serverTs. A
		// missing serverTs makes it equal the local time.
		clockOffset = System.currentTimeMillis() - this.serverTs;
		sessionTimeoutSec = jso.optInt("sessionTimeoutSec");
		seqIdVersion = jso.optString("seqIdVersion");
	}

	@Override
	public final JsonEntity newInstance() {
		return new ServerTime();
	}

	public final long getServerTs() {
		return serverTs;
	}

	public final void setServerTs(long serverTs) {
		this.serverTs = serverTs;
	}

	public final long getClockOffset() {
		return clockOffset;
	}

	public final int getSessionTimeoutSec() {
		return sessionTimeoutSec;
	}
	
}
