/*
 * Stacks two ImageViews in a FrameLayout, a background that wraps its drawable and a fixed-size
 * icon centred over it, and switches them between three states: the default icon with no
 * background, drawables looked up by index, or both images blank. Every constructor calls
 * initViews, so both image fields exist before any public method can run.
 */
package com.talbevan.gossips.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.talbevan.android.AndroidUtils;
import com.talbevan.gossips.DrawableIds;

public class Avatar extends FrameLayout {
			
	private ImageView iconImage;
	private ImageView backgroundImage;

	public Avatar(Context context) {
		super(context);
		initViews();
	}

	public Avatar(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews();
	}

	public Avatar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initViews();
	}

	private void initViews() {
		iconImage = new ImageView(getContext());
		iconImage.setImageResource(DrawableIds.DEFAULT_ICON);
		backgroundImage = new ImageView(getContext());

		// The icon is a square whose side is the pixel value from dp30ToPx, while the background
		// takes its drawable's own size, so the icon keeps one size whatever background is shown.
		int iconSizePx = AndroidUtils.dp30ToPx(getResources());

		LayoutParams iconParams = new LayoutParams(iconSizePx, iconSizePx, Gravity.CENTER);
		LayoutParams backgroundParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER);

		// A FrameLayout draws later children on top, so iconImage is drawn over backgroundImage.
		addView(backgroundImage, backgroundParams);
		addView(iconImage, iconParams);
	}

	public final void resetIcons() {
		iconImage.setImageResource(DrawableIds.DEFAULT_ICON);
		backgroundImage.setImageDrawable(null);
	}

	public final void setIcons(int icon, int background) {
		// Only the pair (-1, -1) resets; a single -1 still builds a name such as comment_icon_-1.
		// For icon 3 and background 7, the drawables named comment_icon_3 and comment_bg_7 are
		// looked up in the app's own package.
		if (icon == -1 && background == -1) {
			resetIcons();
		} else {
			int iconResId = getResources().getIdentifier("comment_icon_" + icon, "drawable", getContext()
					.getPackageName());
			iconImage.setImageResource(iconResId);

			int bgResId = getResources().getIdentifier("comment_bg_" + background, "drawable", getContext()
					.getPackageName());
			backgroundImage.setImageResource(bgResId);
		}
	}
	
	/**
	 * Unlike resetIcons, this also blanks the icon instead of restoring the default.
	 */
	public final void clearIcons() {
		iconImage.setImageDrawable(null);
		backgroundImage.setImageDrawable(null);
	}
}
