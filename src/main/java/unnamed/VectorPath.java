/*
 * Named vector path holding an array of PathNode. The copy constructor copies nodes through
 * CommonUtils.copyNodes, and pathVersion is not copied, so it starts at 0.
 */
package unnamed;

public abstract class VectorPath
extends VectorNode {
    public String pathName;
    public PathNode[] pathData = null;
    public int pathVersion = 0;

    public VectorPath() {
    }

    public VectorPath(VectorPath vectorPath) {
        this.pathName = vectorPath.pathName;
        this.pathData = CommonUtils.copyNodes(vectorPath.pathData);
    }

    public PathNode[] getPathData() {
        return this.pathData;
    }

    public String getPathName() {
        return this.pathName;
    }

    /**
     * When CommonUtils.canMorph accepts the new nodes, types and params are written into the
     * existing nodes so the same array is kept; otherwise the array is replaced by a copy.
     */
    public void setPathData(PathNode[] nodes) {
        if (!CommonUtils.canMorph(this.pathData, nodes)) {
            this.pathData = CommonUtils.copyNodes(nodes);
            return;
        }
        PathNode[] mPathData = this.pathData;
        for (int i = 0; i < nodes.length; ++i) {
            mPathData[i].type = nodes[i].type;
            int n = 0;
            while (true) {
                float[] params = nodes[i].params;
                if (n >= params.length) break;
                mPathData[i].params[n] = params[n];
                ++n;
            }
        }
    }
}
