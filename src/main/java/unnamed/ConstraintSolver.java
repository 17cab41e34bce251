/*
 * Walks a graph of LayoutNode anchors to find the lowest and highest position reachable from a
 * starting node. Each node's targets push the position by their margin, and an owner's start and
 * end nodes are linked by its outer size.
 */
package unnamed;

import java.util.ArrayList;

public final class ConstraintSolver {
    public ArrayList<LayoutSpec> constraints;
    public LayoutSpec rootNode;

    /**
     * A node owned by a LayoutRoot stops the walk with j as is. Otherwise the result is the
     * minimum of j, of each target with a different owner reached at j plus that target's margin,
     * and, for the owner's end node, of the start side at j minus the outer size. Example: j =
     * 100, outer size 30 and start margin 5 give a start position of 70 and a candidate of 65.
     */
    public static long computeMinPosition(LayoutNode layoutNode, long j) {
        LayoutSpec layoutSpec = layoutNode.owner;
        ArrayList<LayoutItem> arrayList = layoutNode.targets;
        if (layoutSpec instanceof LayoutRoot) {
            return j;
        }
        int size = arrayList.size();
        long j2 = j;
        for (int i = 0; i < size; i++) {
            LayoutItem layoutItem = arrayList.get(i);
            if ((layoutItem instanceof LayoutNode) && ((LayoutNode) layoutItem).owner != layoutSpec) {
                LayoutNode layoutNode2 = (LayoutNode) layoutItem;
                j2 = Math.min(j2, computeMinPosition(layoutNode2, layoutNode2.margin + j));
            }
        }
        LayoutNode layoutArranger = layoutSpec.end;
        LayoutNode layoutArranger2 = layoutSpec.start;
        if (layoutNode == layoutArranger) {
            long outerSize = j - layoutSpec.getOuterSize();
            return Math.min(Math.min(j2, computeMinPosition(layoutArranger2, outerSize)), outerSize - layoutArranger2.margin);
        }
        return j2;
    }

    /**
     * Mirror of computeMinPosition that takes maxima: from the owner's start node it moves to j
     * plus the outer size, so j = 10, size 40 and end margin 4 give 50 and a candidate of 46.
     */
    public static long computeMaxPosition(LayoutNode layoutNode, long j) {
        LayoutSpec layoutSpec = layoutNode.owner;
        ArrayList<LayoutItem> arrayList = layoutNode.targets;
        if (layoutSpec instanceof LayoutRoot) {
            return j;
        }
        int size = arrayList.size();
        long j2 = j;
        for (int i = 0; i < size; i++) {
            LayoutItem layoutItem = arrayList.get(i);
            if ((layoutItem instanceof LayoutNode) && ((LayoutNode) layoutItem).owner != layoutSpec) {
                LayoutNode layoutNode2 = (LayoutNode) layoutItem;
                j2 = Math.max(j2, computeMaxPosition(layoutNode2, layoutNode2.margin + j));
            }
        }
        LayoutNode layoutArranger = layoutSpec.start;
        LayoutNode layoutArranger2 = layoutSpec.end;
        if (layoutNode == layoutArranger) {
            long outerSize = j + layoutSpec.getOuterSize();
            return Math.max(Math.max(j2, computeMaxPosition(layoutArranger2, outerSize)), outerSize - layoutArranger2.margin);
        }
        return j2;
    }
}
