/*
 * A bottom bar view with up to two soft-key buttons, one at each edge, and an optional centred
 * timer text. Callers fill the left or right item list with addItem and setTitle, then call
 * populate for that side. A lone item without sub-items becomes the button itself; otherwise a
 * generated button with id -1 or -2 opens a scrolling dialog built from the list, with nested
 * dialogs for sub-items. Every bound click goes through onClick, which picks a key script, dialog,
 * launcher action or server message by the item id. onMeasure splits the width around the timer,
 * and onLayout pins the buttons to the bottom corners.
 */
package com.talbevan.uclient.ui;

import android.app.Dialog;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.Menu;
import android.view.SubMenu;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.talbevan.mmeet.R;
import com.talbevan.uclient.Launcher;
import com.talbevan.uclient.bridge.ClientSender;
import com.talbevan.uclient.data.ScriptEngine;
import com.talbevan.uclient.ui2.MenuItemView;

import java.util.ArrayList;
import java.util.List;

public final class ActionPanel extends ViewGroup implements View.OnClickListener {

	public static final LinearLayout.LayoutParams matchParams, itemParams;
	static {
		matchParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

		itemParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		// The 2-pixel bottom margin separates stacked menu entries; buildLayout switches the last
		// entry to matchParams so no gap trails the list.
		itemParams.bottomMargin = 2;
	}

	private final List<MenuItemView> leftItems = new ArrayList<MenuItemView>(), rightItems = new ArrayList<MenuItemView>();
	private final Paint dividerPaint = new Paint();

	private String leftTitle, rightTitle;
	private MenuItemView leftButton, rightButton;
	/**
	 * currentDialog is the last dialog that showDialog actually opened, so dismissDialog can close
	 * whichever one is up.
	 */
	private Dialog leftDialog, rightDialog, currentDialog;
	private TextView timerView;
	private MessageList listener;
	private ClientStyle theme;

	public ActionPanel(ClientStyle theme) {
		super(Launcher.getContext());
		setTheme(theme);
	}

	/**
	 * Wraps the item column in a ScrollView so a long menu can scroll; the dialog has no title and
	 * closes on a touch outside it.
	 */
	private Dialog buildDialog(LinearLayout layout) {
		final ScrollView scroll = new ScrollView(getContext());
		scroll.setScrollBarStyle(ScrollView.SCROLLBARS_INSIDE_OVERLAY);
		scroll.addView(layout);

		final Dialog result = new Dialog(getContext(), R.style.dialog);
		result.requestWindowFeature(Window.FEATURE_NO_TITLE);
		result.setCanceledOnTouchOutside(true);
		result.setContentView(scroll);
		return result;
	}

	/**
	 * Recurses so that each item with sub-items gets its own dialog built the same way, giving one
	 * dialog per nesting level; items must be non-empty, since the last child is read
	 * unconditionally.
	 */
	private LinearLayout buildLayout(List<MenuItemView> items) {
		final LinearLayout layout = new LinearLayout(getContext());
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setBackgroundColor(theme.getTextHighlightColor());

		for (MenuItemView item : items) {
			bindClick(item);

			layout.addView(item, itemParams);

			if (item.hasSubItems()) {
				item.setDialog(buildDialog(buildLayout(item.getSubItems())));
			}
		}

		// Swapping the last child to matchParams removes its bottom margin; with an empty list
		// getChildAt(-1) returns null and this line throws.
		layout.getChildAt(layout.getChildCount() - 1).setLayoutParams(matchParams);
		return layout;
	}

	/**
	 * Depth-first search: an item is tested before its own sub-items, so the first match in list
	 * order wins; returns null when no id matches at any depth.
	 */
	private MenuItemView findItem(List<MenuItemView> items, int id) {
		for (MenuItemView item : items) {
			if (item.getId() == id) {
				return item;
			}

			if (!item.hasSubItems()) {
				continue;
			}

			final MenuItemView child = findItem(item.getSubItems(), id);
			if (child != null) {
				return child;
			}
		}

		return null;
	}

	private void addToMenu(Menu menu, MenuItemView item) {
		// Only non-checkable items are added to the options menu. bindClick uses the same test.
		if (!item.isCheckable()) {
			if (item.hasSubItems()) {
				// A sub-item list becomes a submenu under the item's id; the recursion repeats the
				// checkable test, so checkable entries are left out at every depth.
				final SubMenu subMenu = menu.addSubMenu(0, item.getId(), 0, item.getText());
				for (MenuItemView subItem : item.getSubItems()) {
					addToMenu(subMenu, subItem);
				}
			} else {
				menu.add(0, item.getId(), 0, item.getText());
			}
		}
	}

	/**
	 * Only non-checkable items are routed to onClick; checkable items keep whatever click handling
	 * they already have.
	 */
	private void bindClick(MenuItemView item) {
		if (!item.isCheckable()) {
			item.setOnClickListener(this);
		}
	}

	/**
	 * With a listener set, each command-type item first gets its visibility refreshed; the dialog
	 * opens only if some item is visible or is not a command type. Example: two command items,
	 * both hidden after the update, means nothing opens and currentDialog is unchanged. Without a
	 * listener the dialog always opens.
	 */
	private void showDialog(List<MenuItemView> items, Dialog dialog) {
		if (listener != null) {
			boolean result = false;

			for (MenuItemView item : items) {
				if (item.isCommandType()) {
					listener.updateItemVisibility(item);

					if (item.getVisibility() == View.VISIBLE) {
						result = true;
					}
				} else {
					result = true;
				}
			}

			if (!result) {
				return;
			}
		}

		Launcher.showDialog(dialog);
		currentDialog = dialog;
	}

	/**
	 * Looks only in the left list, including nested sub-items; the right list is never searched.
	 */
	public final MenuItemView getItem(int id) {
		return findItem(leftItems, id);
	}

	public final void addItem(MenuItemView item, boolean left) {
		if (left) {
			leftItems.add(item);
		} else {
			rightItems.add(item);
		}
	}

	public final void setTitle(String title, boolean left) {
		if (left) {
			leftTitle = title;
		} else {
			rightTitle = title;
		}
	}

	/**
	 * Example: a left list holding one plain item makes that item the button; two items, or one
	 * with sub-items, build a dialog and a generated button with id -1 titled leftTitle. An empty
	 * list adds no button.
	 */
	public final void populate(boolean left) {
		if (left) {
			final int leftCount = leftItems.size();
			if (leftCount > 0) {
				if (leftCount == 1 && !leftItems.get(0).hasSubItems()) {
					leftButton = leftItems.get(0);
				} else {
					leftDialog = buildDialog(buildLayout(leftItems));
					leftButton = MenuItemView.newItem(-1, theme, leftTitle);
				}

				bindClick(leftButton);
				addView(leftButton);

				// With a listener present the left button is added invisible.
				if (listener != null) {
					leftButton.setVisibility(View.INVISIBLE);
				}
			}
		} else {
			final int rightCount = rightItems.size();
			if (rightCount > 0) {
				if (rightCount == 1 && !rightItems.get(0).hasSubItems()) {
					rightButton = rightItems.get(0);
				} else {
					rightDialog = buildDialog(buildLayout(rightItems));
					rightButton = MenuItemView.newItem(-2, theme, rightTitle);
				}

				bindClick(rightButton);
				addView(rightButton);
			}
		}

		// Closes any dialog still open, since the menus it came from may have just been rebuilt.
		dismissDialog();
	}

	public final void dismissDialog() {
		if (currentDialog != null && currentDialog.isShowing()) {
			currentDialog.dismiss();
		}
	}

	/**
	 * Returns true whenever the left list is non-empty, even if every item is checkable and
	 * nothing was added to the menu.
	 */
	public final boolean addMenuItems(Menu menu) {
		for (MenuItemView item : leftItems) {
			addToMenu(menu, item);
		}

		return leftItems.size() > 0;
	}

	/**
	 * Empties the list and detaches the side's button; populate has to run again to build a new
	 * button and dialog.
	 */
	public final void clearItems(boolean left) {
		if (left) {
			leftItems.clear();
			if (leftButton != null) {
				removeView(leftButton);
			}
		} else {
			rightItems.clear();
			if (rightButton != null) {
				removeView(rightButton);
			}
		}
	}

	public final void setListener(MessageList listener) {
		this.listener = listener;
	}

	public final void setTheme(ClientStyle theme) {
		this.theme = theme;
		setBackgroundColor(theme.getFillColor());

		dividerPaint.setColor(theme.getTextHighlightColor());
		dividerPaint.setStyle(Paint.Style.STROKE);
		dividerPaint.setStrokeWidth(2);
	}

	public final void performButton(boolean left) {
		final MenuItemView button = left ? leftButton : rightButton;
		if (button != null) {
			button.performClick();
		}
	}

	/**
	 * Creates the timer view on first use, then shows current milliseconds as HH:MM, with hours
	 * taken modulo 24 and seconds dropped. Example: 5,430,000 gives 5430000/3600000 = 1 hour and
	 * 5430000/60000 % 60 = 30 minutes, shown as "01:30".
	 */
	public final void showTimer(long current) {
		if (timerView == null) {
			timerView = new TextView(getContext());
			addView(timerView);
			invalidate();
		}

		timerView.setTextColor(theme.getShadowColor());
		final StringBuilder builder = new StringBuilder();
		final long minutes = current / 60000 % 60;
		final long hours = current / 3600000 % 24;
		if (hours <= 9) {
			builder.append('0');
		}
		builder.append(hours);
		builder.append(':');
		if (minutes <= 9) {
			builder.append('0');
		}
		builder.append(minutes);
		timerView.setText(builder.toString());
		timerView.setVisibility(View.VISIBLE);
	}

	/**
	 * Removing and nulling the view makes onMeasure and onLayout skip the timer, and makes the
	 * next showTimer create a fresh one.
	 */
	public final void hideTimer() {
		if (timerView != null) {
			timerView.setVisibility(View.INVISIBLE);
			removeView(timerView);
			timerView = null;
		}
	}

	public final MessageList getListener() {
		return listener;
	}

	@Override
	public final void onClick(View view) {
		// Clicks are ignored while there is no active screen.
		final ContentPanel panel = Launcher.getController().getActiveScreen();
		if (panel != null) {
			final MenuItemView item = (MenuItemView) view;
			final int id = item.getId();

			final ScriptView scriptView = panel.getBar();
			// -1 and -2 are the generated left and right menu buttons
			if (id == -1) {
				if (scriptView != null) {
					final ScriptEngine engine = panel.getEngine();
					ScriptView.invokeKeyScript(engine, "onKeyPress", 1);
					ScriptView.invokeKeyScript(engine, "onKeyUp", 1);
				}
				showDialog(leftItems, leftDialog);
			} else if (id == -2) {
				if (scriptView != null) {
					final ScriptEngine engine = panel.getEngine();
					ScriptView.invokeKeyScript(engine, "onKeyPress", 2);
					ScriptView.invokeKeyScript(engine, "onKeyUp", 2);
				}
				showDialog(rightItems, rightDialog);
			} else if (id == -3) {
				dismissDialog();
			} else if (id == -10) {
				Launcher.getInstance().reconnect();
			} else if (id == -11) {
				Launcher.getInstance().onBackPressed();
			} else {
				// Any other id first closes the open dialog, then opens the item's sub-dialog,
				// hands icon items to the listener, or sends the item to the server.
				dismissDialog();

				if (item.hasSubItems()) {
					showDialog(item.getSubItems(), item.getDialog());
				} else if (item.hasIcon() && listener != null) {
					listener.handleEvent(item);
				} else {
					final ClientSender sender = Launcher.getConnection();

					// An item with a key is sent as an action link; otherwise the form items named
					// by its attributes are collected and sent after a header carrying their
					// count, with a wait dialog shown first for checked items.
					if (item.hasKey()) {
						sender.transmitActionLink(panel.getId(), item.getKey());
						sender.flush();
					} else {
						final List<LayoutItem> components = FormButton.collectItems(panel, item.getAttributes());

						if (item.isChecked()) {
							Launcher.getController().showWaitDialog();
						}

						sender.transmitActionMenu(panel.getId(), id, components.size());
						FormButton.writeItems(components, sender);
						sender.flush();
					}
				}
			}
		}
	}

	@Override
	protected final void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Draws the divider across the top at y = 1 with the 2-pixel stroke; onMeasure adds 2 to
		// the height to make room for it.
		canvas.drawLine(0, 1, getWidth(), 1, dividerPaint);
	}

	/**
	 * Each button may take at most half the width left over by the timer. Example: width 480 and a
	 * timer 80 wide give each button an AT_MOST spec of 200; without a timer each gets 240.
	 */
	@Override
	protected final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int leftHeight = 0, rightHeight = 0, timerHeight;

		final int width = MeasureSpec.getSize(widthMeasureSpec);
		final int midWidth;
		if (timerView != null) {
			timerView.measure(widthMeasureSpec, heightMeasureSpec);

			final int timerWidth = timerView.getMeasuredWidth();
			timerHeight = timerView.getMeasuredHeight();
			midWidth = MeasureSpec.makeMeasureSpec((width - timerWidth) / 2, MeasureSpec.AT_MOST);
		} else {
			timerHeight = 0;
			midWidth = MeasureSpec.makeMeasureSpec(width / 2, MeasureSpec.AT_MOST);
		}

		if (leftButton != null) {
			leftButton.measure(midWidth, heightMeasureSpec);
			leftHeight = leftButton.getMeasuredHeight();
		}

		if (rightButton != null) {
			rightButton.measure(midWidth, heightMeasureSpec);
			rightHeight = rightButton.getMeasuredHeight();
		}

		final int maxHeight = Math.max(Math.max(leftHeight, rightHeight), timerHeight);
		// The height is the tallest of buttons and timer plus 2 for the divider, and stays 0 when
		// nothing is present.
		setMeasuredDimension(width, maxHeight > 0 ? maxHeight + 2 : maxHeight);
	}

	/**
	 * Buttons sit at the bottom-left and bottom-right corners at their measured size; the timer is
	 * centred both ways.
	 */
	@Override
	protected final void onLayout(boolean changed, int l, int t, int r, int b) {
		final int width = r - l, height = b - t;

		if (leftButton != null) {
			leftButton.layout(0, height - leftButton.getMeasuredHeight(), leftButton.getMeasuredWidth(), height);
		}

		if (rightButton != null) {
			rightButton.layout(width - rightButton.getMeasuredWidth(), height - rightButton.getMeasuredHeight(), width, height);
		}

		if (timerView != null) {
			final int timerWidth = timerView.getMeasuredWidth();
			final int timerHeight = timerView.getMeasuredHeight();
			timerView.layout((width - timerWidth) / 2, (height - timerHeight) / 2, (width + timerWidth) / 2, (height + timerHeight) / 2);
		}
	}
}
