/*
 * Exposes one of six View float properties as a FloatProperty. propertyId selects alpha, scaleX,
 * scaleY, rotation or rotationX, and any other id selects rotationY. setValue and getValue switch
 * on it the same way, so reads and writes always hit the same property.
 */
package unnamed;

import android.view.View;

public final class ViewPropertyAccessor extends FloatProperty {
    /**
     * Ids 0 to 4 select a named property; every other value, negative ones included, falls to
     * rotationY.
     */
    public final int propertyId;

    public ViewPropertyAccessor(int i) {
        super(0);
        this.propertyId = i;
    }

    @Override
    public final void setValue(AnimationTarget animationTarget, float f) {
        // The AnimationTarget is cast to View, so a non-View target throws ClassCastException
        // here.
        View view = (View) (Object) animationTarget;
        switch (this.propertyId) {
            case 0:
                view.setAlpha(f);
                return;
            case 1:
                view.setScaleX(f);
                return;
            case 2:
                view.setScaleY(f);
                return;
            case 3:
                view.setRotation(f);
                return;
            case 4:
                view.setRotationX(f);
                return;
            default:
                view.setRotationY(f);
                return;
        }
    }

    @Override
    public final float getValue(AnimationTarget animationTarget) {
        View view = (View) (Object) animationTarget;
        switch (this.propertyId) {
            case 0:
                float alpha = view.getAlpha();
                return alpha;
            case 1:
                float scaleX = view.getScaleX();
                return scaleX;
            case 2:
                float scaleY = view.getScaleY();
                return scaleY;
            case 3:
                float rotation = view.getRotation();
                return rotation;
            case 4:
                float rotationX = view.getRotationX();
                return rotationX;
            default:
                float rotationY = view.getRotationY();
                return rotationY;
        }
    }
}
