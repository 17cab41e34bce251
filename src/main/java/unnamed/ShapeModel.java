/*
 * Builder-style holder for four corners, four edges and four corner sizes. The no-argument
 * constructor gives each slot its own default object, and build hands all twelve references to a
 * new ShapeAppearance.
 */
package unnamed;

public final class ShapeModel {
    public AbstractStateFlow topLeftCorner;
    public AbstractStateFlow topRightCorner;
    public AbstractStateFlow bottomRightCorner;
    public AbstractStateFlow bottomLeftCorner;
    public EdgeTreatment topLeftEdge;
    public EdgeTreatment topRightEdge;
    public EdgeTreatment bottomRightEdge;
    public EdgeTreatment bottomLeftEdge;
    public SettingKey topLeftCornerSize;
    public SettingKey topRightCornerSize;
    public SettingKey bottomRightCornerSize;
    public SettingKey bottomLeftCornerSize;

    /**
     * Each slot gets a fresh instance, so two models built this way share no default objects:
     * corners are CornerTreatment, edges FixedSize(0.0f) and sizes SettingKey(0).
     */
    public ShapeModel() {
        this.topLeftCorner = new CornerTreatment();
        this.topRightCorner = new CornerTreatment();
        this.bottomRightCorner = new CornerTreatment();
        this.bottomLeftCorner = new CornerTreatment();
        this.topLeftEdge = new FixedSize(0.0f);
        this.topRightEdge = new FixedSize(0.0f);
        this.bottomRightEdge = new FixedSize(0.0f);
        this.bottomLeftEdge = new FixedSize(0.0f);
        this.topLeftCornerSize = new SettingKey(0);
        this.topRightCornerSize = new SettingKey(0);
        this.bottomRightCornerSize = new SettingKey(0);
        this.bottomLeftCornerSize = new SettingKey(0);
    }

    /**
     * Only references are assigned, so the appearance and this model share all twelve objects;
     * reassigning a field here later does not change an appearance already built.
     */
    public final ShapeAppearance build() {
        ShapeAppearance shapeAppearance = new ShapeAppearance(0);
        shapeAppearance.topLeftCorner = this.topLeftCorner;
        shapeAppearance.topRightCorner = this.topRightCorner;
        shapeAppearance.bottomRightCorner = this.bottomRightCorner;
        shapeAppearance.bottomLeftCorner = this.bottomLeftCorner;
        shapeAppearance.topLeftEdge = this.topLeftEdge;
        shapeAppearance.topRightEdge = this.topRightEdge;
        shapeAppearance.bottomRightEdge = this.bottomRightEdge;
        shapeAppearance.bottomLeftEdge = this.bottomLeftEdge;
        shapeAppearance.topLeftCornerSize = this.topLeftCornerSize;
        shapeAppearance.topRightCornerSize = this.topRightCornerSize;
        shapeAppearance.bottomRightCornerSize = this.bottomRightCornerSize;
        shapeAppearance.bottomLeftCornerSize = this.bottomLeftCornerSize;
        return shapeAppearance;
    }

    // Leaves every part unset
    public ShapeModel(int marker) {
    }
}
