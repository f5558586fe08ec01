/*
 * Holds one screen: its layout items, the Lifecycle children started and stopped with it, its
 * script engine, toolbar and optional actions. setScrollable creates the ScrollPanel that becomes
 * the activity's content, and it must run before attachSource, activate, restore, deactivate or
 * recreateLayout, which use it. activate shows every child and starts the engine, deactivate hides
 * them and stops it, and the attached flag keeps items added or replaced in between in step. Flag
 * bits: 2 horizontal, 4 vertical, 8 full screen, 0x10 locked, 0x40 and 0x80 passed to
 * applyAdState.
 */
package com.talbevan.uclient.ui;

import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;

import com.talbevan.uclient.Launcher;
import com.talbevan.uclient.data.ScriptEngine;
import com.talbevan.uclient.ui2.MenuItemView;
import com.talbevan.uclient.ui2.ScrollPanel;

import java.util.ArrayList;
import java.util.List;

public final class ContentPanel extends GroupView implements Attachable {
    
	private final ActionPanel toolbar;
	
	private int flags;
	
	private MenuItemView positiveActionArg;
	private MenuItemView negativeActionArg;
	private ActionPanel positiveAction;
	private ActionPanel negativeAction;
	private int width;
	
	private List<Lifecycle> children = new ArrayList<Lifecycle>();
	private volatile boolean attached;
	
	private ScriptEngine engine;
	private ScrollPanel layout;
	private ScriptHost scriptHost;
	
	private CachedImage background;
	private ScriptView titleBar;
	
	public ContentPanel(int align, ClientStyle style, int otherFlags) {
		super(align, style, true);
		this.flags = otherFlags;
		this.toolbar = new ActionPanel(style);
		setClipToPadding(false);
	}
	
	public ContentPanel(int align, ClientStyle style) {
		// 30 is 2 | 4 | 8 | 16, so a panel built without flags is horizontal, vertical, full
		// screen and locked.
		this(align, style, 30);
	}
	
	private boolean isFullScreen() {
		// In full screen the background goes on this panel, otherwise on the ScrollPanel.
		return (flags & 8) == 8;
	}
	
	private void removeRecursive(LayoutItem item) {
		// Walks the subtree depth-first and drops every Lifecycle in it from children, without
		// calling onHide on it.
		if (item instanceof LayoutGroup) {
			LayoutGroup current = (LayoutGroup) item;
			for (int i = 0, size = current.getCount(); i < size; ++i) {
				removeRecursive(current.getChild(i));
			}
		}
		if (item instanceof Lifecycle) {
			children.remove((Lifecycle) item);
		}
	}
	
	private void startRecursive(LayoutItem item) {
		// Does nothing while the screen is not active, since activate shows the children itself;
		// nested items get onShow before their group.
		if (attached) {
			if (item instanceof LayoutGroup) {
				LayoutGroup current = (LayoutGroup) item;
				for (int i = 0, size = current.getCount(); i < size; ++i) {
					startRecursive(current.getChild(i));
				}
			}
			if (item instanceof Lifecycle) {
				((Lifecycle) item).onShow();
			}
		}
	}
	
	/**
	 * The screen id, as ResourceHandler, the widgets and the scripts read it.
	 */
	@Override
	public int getId() {
		return getAlign();
	}
	
	public void setWidth(int width) {
		this.width = width;
	}
	
	public void newRow(int left, int right) {
		setPadding(Launcher.percentOfWidth(left), 0, Launcher.percentOfWidth(right), 0);
	}
	
	@Override
	public void attachSource(CachedImage source) {
		if (!source.isFromBitmap()) {
			background = source; // to reattach when activated
			BitmapDrawable drawable = background.toDrawable();
			if (drawable != null) {
				drawable.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
				if (isFullScreen()) {
					setBackgroundDrawable(drawable);
				} else {
					layout.setBackgroundDrawable(drawable);
				}
			}
		}
	}
	
	public void setBar(ScriptView titleBar) {
		this.titleBar = titleBar;
	}
	
	public void setPrimaryAction(ActionPanel primary, MenuItemView arg) {
		positiveAction = primary;
		positiveActionArg = arg;
	}
	
	public void addChild(Lifecycle child) {
		children.add(child);
	}
	
	/**
	 * Adds an item after the screen was built: it is started when the screen is shown, and the
	 * screen is laid out again.
	 */
	public void addItem(LayoutItem item) {
		// item is a LayoutItem, so this resolves to the inherited addChild for layout items, not
		// the Lifecycle overload above.
		addChild(item);
		startRecursive(item);
		refresh();
	}
	
	public void setScriptHost(ScriptHost scriptHost) {
		this.scriptHost = scriptHost;
		this.engine = scriptHost.getEngine();
	}
	
	public void setScrollable(boolean scrollable) {
		layout = new ScrollPanel(this, scrollable);
	}
	
	public ActionPanel getToolbar() {
		return toolbar;
	}
	
	@Override
    public LayoutItem replaceChild(int idx, LayoutItem item) {
		LayoutItem old = super.replaceChild(idx, item);
		// old is null when no child matched, and removeRecursive then ignores it.
		removeRecursive(old);
		startRecursive(item);
		return old;
	}
	
	public void focusView(int focusedId) {
		if (focusedId != -1) {
			View newFocused = findViewById(focusedId);
			if (newFocused != null) {
				newFocused.requestFocus();
			}
		}
	}
	
	public void setSecondaryAction(ActionPanel secondary, MenuItemView arg) {
		negativeAction = secondary;
		negativeActionArg = arg;
	}
	
    public void show() {
    	// show needs setWidth first; refresh instead does nothing while the width is unset.
    	if (width <= 0) {
			throw new IllegalStateException("Width can't be: " + width);
		}

    	setMaxWidth(width);
		placeIn(this);
	}
    
    public void refresh() {
    	if (width > 0) {		
	    	// The focused view's id is read before the relayout and refocused after, so focus
	    	// survives it; -1 means nothing had focus.
	    	int focusedId = getFocusedId();
	    	
	    	setMaxWidth(width);
			placeIn(this);
			
			if (attached) {
				invalidate();
			}
			
			focusView(focusedId);
    	}
    }
    
    public int getFocusedId() {
    	return hasFocus() ? findFocus().getId() : -1;
    }
    
    public void invalidateBar() {
    	if (titleBar != null) {
    		titleBar.postInvalidate();
    	}
    }
    
    public ScriptView getBar() {
    	return titleBar;
    }

	public void recreateLayout() {
		// The new ScrollPanel takes the old panel's isNoBottomBar as its second argument.
		boolean wasNoBar = layout.isNoBottomBar();
		layout.removeAllViews();
		layout = new ScrollPanel(this, wasNoBar);
	}
	
	public ScrollPanel getLayout() {
		return layout;
	}
	
	public void activate() {
		// Set first so items added while the screen is active get started by startRecursive.
		attached = true;
		layout.setBackgroundColor(getStyle().getSelectedColor());
		Launcher.getInstance().applyAdState(layout,
				(flags & 0x80) == 0x80,
				(flags & 0x40) == 0x40);
		Launcher.setInstanceContentView(layout);
		
		for (int i = 0, size = children.size(); i < size; ++i) {
			Lifecycle selectedChild = children.get(i);
			selectedChild.onShow();
		}
		
		// The script is compiled only when a title bar is set; the engine starts either way.
		if (engine != null) {
			if (titleBar != null) {
				scriptHost.load();
			}
			engine.start();
		}
		
		if (background != null) {
			attachSource(background);
		}
	}
	
	public void restore() {
		// Puts the layout back as content without calling onShow or starting the engine.
		Launcher.setInstanceContentView(layout);
		
		if (background != null) {
			attachSource(background);
		}
	}
	
	public void deactivate() {		
		// Cleared first so later addItem or replaceChild calls no longer start items.
		attached = false;
		Launcher.getImageCache().cancelLoading();
		// Clears the background on whichever view attachSource put it, matching isFullScreen.
		if (isFullScreen()) {
			setBackgroundDrawable(null);
		} else {
			layout.setBackgroundDrawable(null);
		}
		toolbar.dismissDialog();
		
		for (int i = 0, size = children.size(); i < size; ++i) {
			Lifecycle selectedChild = children.get(i);
			selectedChild.onHide();
		}
		
		if (engine != null) {
			engine.stop();
		}
	}
	
	public boolean isAttached() {
		return attached;
	}
	
	public boolean performAction() {
		// The positive action wins when both are set; false means neither is set.
		if (positiveAction != null) {
			positiveAction.onClick(positiveActionArg);
			return true;
		} else if (negativeAction != null) {
			negativeAction.onClick(negativeActionArg);
			return true;
		}
		
		return false;
	}
	
	public ScriptEngine getEngine() {
		return engine;
	}
	
	public void resumeEngine() {
		if (engine != null) {
			engine.resumeFrames();
		}
	}
	
	public void pauseEngine() {
		if (engine != null) {
			engine.pauseFrames();
		}
	}
	
	public boolean isHorizontal() {
		return (flags & 2) == 2;
	}
	
	public boolean isVertical() {
		return (flags & 4) == 4;
	}
	
	public boolean isLocked() {
		return (flags & 0x10) == 0x10;
	}
	
	public void refreshChildren() {
    	// Hiding then showing restarts each child; an AnimationView, for example, begins again at
    	// frame 0.
    	for (int i = 0, size = children.size(); i < size; ++i) {
			Lifecycle child = children.get(i);
			child.onHide();
			child.onShow();
		}
    }
}
