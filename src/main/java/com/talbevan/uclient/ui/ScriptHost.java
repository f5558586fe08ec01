package com.talbevan.uclient.ui;

import com.talbevan.uclient.data.ScriptEngine;
import com.talbevan.uclient.data.ScriptParser;
import com.talbevan.uclient.runtime.GameViewFunctions;
import com.talbevan.uclient.runtime.NullObject;
import com.talbevan.uclient.runtime.ScriptFunctions;
import com.talbevan.uclient.runtime.TableObject;
import com.talbevan.uclient.ui2.FlowLayout;

/**
 * Binds a named script to a ContentPanel. The constructor registers this host with the owner,
 * which adopts its engine.
 */
public final class ScriptHost implements LayoutItem {

	private final String scriptName;
	private final ContentPanel owner;
	private final int index;
	private ScriptEngine engine;
	
	public ScriptHost(int index, String scriptName, ContentPanel owner) {
		this.index = index;
		this.scriptName = scriptName;
		this.owner = owner;
		this.engine = new ScriptEngine(owner);
		owner.setScriptHost(this);
	}
	
	@Override
	public int getAlign() {
		return index;
	}

	@Override
	public void placeIn(FlowLayout layout) {
	}
	
	/**
	 * Sets the globals out, window, util, toServer and bar (the screen's ScriptView), then compiles.
	 * Each call parses again and replaces the statements. ContentPanel calls this only when a title
	 * bar is set.
	 */
	public void load() {
		ScriptParser parser = new ScriptParser(scriptName, engine);
		engine.setVariable("out", new NullObject());
		engine.setVariable("window", new GameViewFunctions(owner));
		engine.setVariable("util", new ScriptFunctions());
		engine.setVariable("toServer", new TableObject());
		engine.setVariable("bar", owner.getBar());
		engine.setStatements(parser.compile());
	}
	
	public ScriptEngine getEngine() {
		return engine;
	}
	
	@Override
	public int getMinWidth() {
		return -1;
	}

	@Override
	public int getMaxWidth() {
		return -1;
	}
}
