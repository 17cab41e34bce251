/*
 * Builds a path as two parallel records. pathSegments holds drawable segments that applyTo replays
 * into an android Path, and arcOperations holds line steps and turning arcs in order. lineTo adds
 * a segment and then, through rotateTo, an arc that turns the current heading toward the new line,
 * ahead of the line step itself. reset clears both records and restarts at (0, radius).
 */
package unnamed;

import android.graphics.Matrix;
import android.graphics.Path;

import java.util.ArrayList;

public final class PathBuilder {
    public float radius;
    public float currentX;
    public float currentY;
    public float currentAngle;
    public float endAngle;
    public final ArrayList pathSegments = new ArrayList();
    public final ArrayList arcOperations = new ArrayList();

    public PathBuilder() {
        this.reset(0.0F, 270.0F, 0.0F);
    }

    public final void rotateTo(float angle) {
        float startAngle = this.currentAngle;
        if (startAngle != angle) {
            // Example: turning from 270 to 90 gives (90 - 270 + 360) % 360 = 180, which is kept;
            // turning from 0 to 270 gives 270, so no arc is added and currentAngle stays at 0.
            float sweep = (angle - startAngle + 360.0F) % 360.0F;
            // sweeps above 180 degrees are ignored
            if (!(sweep > 180.0F)) {
                float x = this.currentX;
                float y = this.currentY;
                ArcGeometry arc = new ArcGeometry(x, y, x, y);
                arc.startAngle = this.currentAngle;
                arc.sweepAngle = sweep;
                ArcOperation operation = new ArcOperation(arc);
                this.arcOperations.add(operation);
                this.currentAngle = angle;
            }
        }

    }

    public final void applyTo(Matrix matrix, Path path) {
        ArrayList list = this.pathSegments;
        int size = list.size();

        for (int i = 0; i < size; ++i) {
            ((PathSegment) list.get(i)).applyTo(matrix, path);
        }
    }

    public final void lineTo(float x, float y) {
        LineSegment segment = new LineSegment();
        segment.x = x;
        segment.y = y;
        pathSegments.add(segment);
        LineOperation operation = new LineOperation(segment, currentX, currentY);
        // The line's angle plus 270 becomes the heading, and lineTo stores it in currentAngle even
        // when rotateTo skipped the turn.
        float operationAngle = operation.angle() + 270.0F;
        float nextAngle = operation.angle() + 270.0F;
        this.rotateTo(operationAngle);

        arcOperations.add(operation);

        currentAngle = nextAngle;
        currentX = x;
        currentY = y;
    }

    public final void reset(float radius, float startAngle, float sweep) {
        this.radius = radius;
        currentX = 0.0F;
        currentY = radius;
        currentAngle = startAngle;
        // Example: startAngle 270 with sweep 180 gives endAngle 450 % 360 = 90; the constructor's
        // values leave endAngle at 270.
        endAngle = (startAngle + sweep) % 360.0F;
        pathSegments.clear();
        arcOperations.clear();
    }

}
