package app.button;

import android.content.res.ColorStateList;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.InsetDrawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.RippleDrawable;
import android.view.View;

import com.control.center.ios.customizable.R;
import com.google.android.material.button.MaterialButton;

import color.ColorRendererFactory;
import drawable.MaterialBackgroundUtils;
import ripple.RippleColorUtils;
import shape.InnerShapeDrawable;
import shape.MaterialShapeDrawable;
import shape.ShapeAppearanceModel;
import view.ViewCompat;
import view.ViewPropertyHolder;

import java.util.WeakHashMap;

/**
 * Builds the button's ripple background and keeps tint, stroke, shape and inset settings in step
 * with the drawables inside it.
 */
public final class MaterialButtonHelper {

	public PorterDuff.Mode backgroundTintMode;
	public ColorStateList backgroundTintList;
	public int strokeWidth;
	public ColorStateList strokeColor;
	public int rippleOffset;
	public ShapeAppearanceModel shapeAppearance;
	public int elevation;
	public final MaterialButton button;
	public RippleDrawable rippleDrawable;
	public int insetBottom;
	public MaterialShapeDrawable maskDrawable;
	public boolean isToggled;
	public int insetTop;
	public boolean useSurfaceColor = false;
	public boolean isBuilt = false;
	public int insetLeft;
	public boolean hasPendingUpdate = false;
	public int insetRight;
	public boolean shouldUpdateBounds = true;
	public ColorStateList rippleColor;

	public MaterialButtonHelper(MaterialButton button, ShapeAppearanceModel shapeAppearanceModel) {
		this.button = button;
		this.shapeAppearance = shapeAppearanceModel;
	}

	/**
	 * Returns layer 2 when the ripple has three or more layers, otherwise layer 1; null when no
	 * ripple is set or it holds a single layer.
	 */
	public final InnerShapeDrawable getInnerShape() {
		if (rippleDrawable != null && rippleDrawable.getNumberOfLayers() > 1) {
			return (InnerShapeDrawable) (rippleDrawable.getNumberOfLayers() > 2
					? rippleDrawable.getDrawable(2)
					: rippleDrawable.getDrawable(1));
		}

		return null;
	}

	// Layer 0 of the ripple is an inset around a two-layer stack: index 0 the surface stroke, index 1 the main shape.
	public final MaterialShapeDrawable getShapeDrawable(boolean isToggled) {
		// Null until updateBackground has run, so callers must check each result before use.
		if (rippleDrawable != null && rippleDrawable.getNumberOfLayers() > 0) {
			InsetDrawable insetDrawable = (InsetDrawable) rippleDrawable.getDrawable(0);

			return (MaterialShapeDrawable) ((LayerDrawable) insetDrawable.getDrawable())
					.getDrawable(!isToggled ? 1 : 0);
		}

		return null;
	}

	/**
	 * Stores the model for the next rebuild and pushes it into whichever live drawables exist;
	 * each lookup may be null.
	 */
	public final void setShapeAppearance(ShapeAppearanceModel shapeAppearanceModel) {
		shapeAppearance = shapeAppearanceModel;

		if (getShapeDrawable(false) != null) {
			getShapeDrawable(false).setShapeAppearanceModel(shapeAppearanceModel);
		}

		if (getShapeDrawable(true) != null) {
			getShapeDrawable(true).setShapeAppearanceModel(shapeAppearanceModel);
		}

		if (getInnerShape() != null) {
			getInnerShape().setShapeAppearanceModel(shapeAppearanceModel);
		}
	}

	/**
	 * Padding moves by the inset change so content stays put inside the inset background. Example:
	 * insetTop 6 to 10 with paddingTop 12 gives paddingTop 16.
	 */
	public final void updateInsets(int newInsetTop, int newInsetBottom) {
		MaterialButton materialButton = button;
		WeakHashMap<View, ViewPropertyHolder> propertyHolders = ViewCompat.propertyHolders;
		int paddingStart = ViewCompat.ViewPaddingHelper.getPaddingStart(materialButton);

		int paddingTop = button.getPaddingTop();
		int paddingEnd = ViewCompat.ViewPaddingHelper.getPaddingEnd(button);
		int paddingBottom = button.getPaddingBottom();
		// Old insets are read before being overwritten because the padding adjustment needs the
		// difference.
		int oldInsetTop = insetTop;
		int oldInsetBottom = insetBottom;
		insetBottom = newInsetBottom;
		insetTop = newInsetTop;

		// When isBuilt is set, no rebuild happens, so the background keeps its old insets and only
		// the padding moves.
		if (!isBuilt) {
			updateBackground();
		}

		ViewCompat.ViewPaddingHelper.setPaddingRelative(
			materialButton,
			paddingStart,
			paddingTop + newInsetTop - oldInsetTop,
			paddingEnd,
			paddingBottom + newInsetBottom - oldInsetBottom);
	}

	/**
	 * Creates fresh drawables on every call, replacing the previous rippleDrawable and
	 * maskDrawable.
	 */
	public final void updateBackground() {
		MaterialButton materialButton = button;
		MaterialShapeDrawable shapeDrawable =
			new MaterialShapeDrawable(shapeAppearance);

		shapeDrawable.initializeElevationOverlay(button.getContext());
		MaterialBackgroundUtils.DrawableTintHelper.setTintList(shapeDrawable, backgroundTintList);

		if (backgroundTintMode != null) {
			MaterialBackgroundUtils.DrawableTintHelper.setTintMode(
				shapeDrawable, backgroundTintMode);
		}

		float width = strokeWidth;
		ColorStateList colorStateList = strokeColor;

		shapeDrawable.shapeState.strokeWidth = width;
		shapeDrawable.invalidateSelf();

		// Compared by reference, so the state is only reapplied when a different list instance is
		// given.
		if (shapeDrawable.shapeState.strokeColor != colorStateList) {
			shapeDrawable.shapeState.strokeColor = colorStateList;
			shapeDrawable.onStateChange(shapeDrawable.getState());
		}

		MaterialShapeDrawable strokeDrawable = new MaterialShapeDrawable(shapeAppearance);
		// Transparent fill, so only this drawable's stroke is visible.
		strokeDrawable.setTint(0);

		float surfaceWidth = strokeWidth;
		// The surface stroke uses the main stroke's width but is transparent unless
		// useSurfaceColor is set.
		int colorSurface = useSurfaceColor ? ColorRendererFactory.resolveColor(button, R.attr.colorSurface) : 0;

		strokeDrawable.shapeState.strokeWidth = surfaceWidth;
		strokeDrawable.invalidateSelf();

		ColorStateList valueOf = ColorStateList.valueOf(colorSurface);

		if (strokeDrawable.shapeState.strokeColor != valueOf) {
			strokeDrawable.shapeState.strokeColor = valueOf;
			strokeDrawable.onStateChange(strokeDrawable.getState());
		}

		maskDrawable = new MaterialShapeDrawable(shapeAppearance);
		MaterialBackgroundUtils.DrawableTintHelper.setShadowEffect(maskDrawable, -1);

		ColorStateList sanitizeRippleColor = RippleColorUtils.sanitizeRippleColor(rippleColor);
		// Order matters: getShapeDrawable reads index 0 as the surface stroke and index 1 as the
		// main shape, drawn on top.
		Drawable[] drawableArr = new Drawable[]{strokeDrawable, shapeDrawable};

		LayerDrawable layerDrawable =
			new LayerDrawable(drawableArr);

		// Insets are fixed here at build time; later changes reach the drawable only through
		// another rebuild.
		InsetDrawable insetDrawable = new InsetDrawable(
			layerDrawable, insetLeft, insetTop, insetRight, insetBottom);

		rippleDrawable =
			new RippleDrawable(
				sanitizeRippleColor,
				insetDrawable,
				maskDrawable);

		materialButton.setInternalBackground(rippleDrawable);

		// Applies elevation and the button's current state right away so the new background
		// matches a pressed or disabled button.
		MaterialShapeDrawable shapeDrawable1 = getShapeDrawable(false);
		if (shapeDrawable1 != null) {
			shapeDrawable1.setElevation(elevation);
			shapeDrawable1.setState(button.getDrawableState());
		}
	}

	/**
	 * Updates strokes in place without rebuilding; the surface stroke is only touched when the
	 * main shape exists.
	 */
	public final void updateStrokeColors() {
		MaterialShapeDrawable shapeDrawable = getShapeDrawable(false);
		MaterialShapeDrawable shapeDrawable2 = getShapeDrawable(true);

		if (shapeDrawable != null) {
			float width = strokeWidth;
			ColorStateList colorStateList = strokeColor;
			shapeDrawable.shapeState.strokeWidth = width;
			shapeDrawable.invalidateSelf();

			if (shapeDrawable.shapeState.strokeColor != colorStateList) {
				shapeDrawable.shapeState.strokeColor = colorStateList;
				shapeDrawable.onStateChange(shapeDrawable.getState());
			}

			if (shapeDrawable2 != null) {
				float surfaceWidth = strokeWidth;
				int colorSurface = useSurfaceColor
										? ColorRendererFactory.resolveColor(button, R.attr.colorSurface)
										: 0;
				shapeDrawable2.shapeState.strokeWidth = surfaceWidth;
				shapeDrawable2.invalidateSelf();
				ColorStateList valueOf = ColorStateList.valueOf(colorSurface);

				if (shapeDrawable2.shapeState.strokeColor != valueOf) {
					shapeDrawable2.shapeState.strokeColor = valueOf;
					shapeDrawable2.onStateChange(shapeDrawable2.getState());
				}
			}
		}
	}
}
