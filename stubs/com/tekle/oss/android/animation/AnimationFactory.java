// A working replacement for the flip animation helper com.tekle.oss.android.animation.AnimationFactory
// (not available): written from how the game calls it. The shown child turns away about the
// vertical axis and the next child turns in after it, like a card turned over.
package com.tekle.oss.android.animation;

import android.graphics.Camera;
import android.graphics.Matrix;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.ViewAnimator;

public final class AnimationFactory
{
	/** Which way the card turns: its left edge moves right, or its right edge moves left. */
	public enum FlipDirection
	{
		LEFT_RIGHT,
		RIGHT_LEFT
	}

	private static final long HALF_FLIP_MILLIS = 250;

	private AnimationFactory() {}

	/** Flips viewAnimator to its next child. */
	public static void flipTransition(ViewAnimator viewAnimator, FlipDirection direction)
	{
		float turn = direction == FlipDirection.LEFT_RIGHT ? 90f : -90f;
		Animation out = new FlipAnimation(0f, turn);
		Animation in = new FlipAnimation(-turn, 0f);
		in.setStartOffset(HALF_FLIP_MILLIS);
		viewAnimator.setOutAnimation(out);
		viewAnimator.setInAnimation(in);
		viewAnimator.showNext();
	}

	/** Turns a view about its vertical centre line from one angle to another. */
	private static class FlipAnimation extends Animation
	{
		private final float fromDegrees;
		private final float toDegrees;
		private final Camera camera = new Camera();
		private float centerX;
		private float centerY;

		FlipAnimation(float fromDegrees, float toDegrees)
		{
			this.fromDegrees = fromDegrees;
			this.toDegrees = toDegrees;
			setDuration(HALF_FLIP_MILLIS);
		}

		@Override
		public void initialize(int width, int height, int parentWidth, int parentHeight)
		{
			super.initialize(width, height, parentWidth, parentHeight);
			centerX = width / 2f;
			centerY = height / 2f;
		}

		@Override
		protected void applyTransformation(float interpolatedTime, Transformation t)
		{
			Matrix matrix = t.getMatrix();
			camera.save();
			camera.rotateY(fromDegrees + (toDegrees - fromDegrees) * interpolatedTime);
			camera.getMatrix(matrix);
			camera.restore();
			matrix.preTranslate(-centerX, -centerY);
			matrix.postTranslate(centerX, centerY);
		}
	}
}
