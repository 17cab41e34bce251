/*
 * Pairs an orientation value with a kind and a CarouselLayoutManager to report an offset: kind 0
 * reports 0, and other kinds read the manager.
 */
package unnamed;

import com.google.android.material.carousel.CarouselLayoutManager;

public final class CarouselOffset {
    public final int orientation;
    public int kind;
    public CarouselLayoutManager layoutManager;

    public final int getOffset() {
        int i = this.kind;
        int i2 = 0;
        switch (i) {
            case 0:
                return 0;
            default:
                CarouselLayoutManager carouselLayoutManager = this.layoutManager;
                // The manager's n is used only when L0() returns true; otherwise 0 is returned.
                if (carouselLayoutManager.L0()) {
                    i2 = carouselLayoutManager.n;
                }
                return i2;
        }
    }

    public CarouselOffset(CarouselLayoutManager carouselLayoutManager, int kind) {
        // Kind 1 maps to orientation 0, and every other kind maps to orientation 1.
        this(kind == 1 ? 0 : 1);
        this.kind = kind;
        this.layoutManager = carouselLayoutManager;
    }

    public CarouselOffset(int orientation) {
        this.orientation = orientation;
    }
}
