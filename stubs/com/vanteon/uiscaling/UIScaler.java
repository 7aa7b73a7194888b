// A working replacement for the UI scaling helper com.vanteon.uiscaling.UIScaler (not available):
// written from how the game calls it. A screen's contents are laid out at a fixed design size
// and scaled, sizes, margins, paddings and text alike, to fit their container.
package com.vanteon.uiscaling;

import android.content.res.Resources;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.Map;
import java.util.WeakHashMap;

public final class UIScaler
{
	/** Text size, in sp, for a screen 320dp wide; getTextSize scales it to the screen. */
	private static final int BASE_TEXT_SIZE = 16;
	private static final float BASE_SCREEN_WIDTH_DP = 320f;

	/** The factor each scaled contents view was scaled by. */
	private static final Map<View, Float> appliedScales = new WeakHashMap<View, Float>();

	private UIScaler() {}

	/**
	 * Scales contents, and everything in it, by the largest factor that keeps it inside container,
	 * then lays container out again so the new sizes can be read at once.
	 */
	public static void scaleContents(View contents, View container)
	{
		float scale = getScale(contents, container);
		appliedScales.put(contents, scale);
		scaleView(contents, scale);
		container.measure(View.MeasureSpec.makeMeasureSpec(container.getWidth(), View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(container.getHeight(), View.MeasureSpec.EXACTLY));
		container.layout(container.getLeft(), container.getTop(), container.getRight(), container.getBottom());
	}

	/**
	 * The factor contents is, or would be, scaled by to fit container. Once contents is scaled this
	 * stays the factor that was applied. An unmeasured view is not scaled (1).
	 */
	public static float getScale(View contents, View container)
	{
		Float applied = appliedScales.get(contents);
		if (applied != null)
			return applied;
		if (contents.getWidth() == 0 || contents.getHeight() == 0)
			return 1f;
		return Math.min((float) container.getWidth() / contents.getWidth(),
				(float) container.getHeight() / contents.getHeight());
	}

	/** A text size in sp that keeps the same share of the screen's width on any screen. */
	public static int getTextSize()
	{
		Resources resources = Resources.getSystem();
		float screenWidthDp = resources.getDisplayMetrics().widthPixels / resources.getDisplayMetrics().density;
		return Math.round(BASE_TEXT_SIZE * screenWidthDp / BASE_SCREEN_WIDTH_DP);
	}

	/** Drops the drawables of view and everything in it, so their bitmaps can be freed. */
	public static void unbindDrawables(View view)
	{
		if (view == null)
			return;
		if (view.getBackground() != null)
		{
			view.getBackground().setCallback(null);
			view.setBackgroundDrawable(null);
		}
		if (view instanceof ImageView)
			((ImageView) view).setImageDrawable(null);
		if (view instanceof ViewGroup)
		{
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++)
				unbindDrawables(group.getChildAt(i));
		}
	}

	private static void scaleView(View view, float scale)
	{
		ViewGroup.LayoutParams params = view.getLayoutParams();
		if (params != null)
		{
			if (params.width > 0)
				params.width = Math.round(params.width * scale);
			if (params.height > 0)
				params.height = Math.round(params.height * scale);
			if (params instanceof ViewGroup.MarginLayoutParams)
			{
				ViewGroup.MarginLayoutParams margins = (ViewGroup.MarginLayoutParams) params;
				margins.setMargins(Math.round(margins.leftMargin * scale), Math.round(margins.topMargin * scale),
						Math.round(margins.rightMargin * scale), Math.round(margins.bottomMargin * scale));
			}
			view.setLayoutParams(params);
		}
		view.setPadding(Math.round(view.getPaddingLeft() * scale), Math.round(view.getPaddingTop() * scale),
				Math.round(view.getPaddingRight() * scale), Math.round(view.getPaddingBottom() * scale));
		if (view instanceof TextView)
		{
			TextView text = (TextView) view;
			text.setTextSize(TypedValue.COMPLEX_UNIT_PX, text.getTextSize() * scale);
		}
		if (view instanceof ViewGroup)
		{
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++)
				scaleView(group.getChildAt(i), scale);
		}
	}
}
