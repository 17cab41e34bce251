/*
 * A server category that can form a tree through mChildCategories and holds the ids of its
 * servers. It is Serializable so it can travel in a Bundle as a fragment argument. Categories sort
 * by mOrder, then by mCode.
 */
package com.garralia.android.fvclient.model;

import java.io.Serializable;
import java.util.List;

public class FVModelCategory implements Comparable<FVModelCategory>, Serializable {
    private static final long serialVersionUID = -5156810124451411924L;
    public String mCode = "";
    public String mName = "";
    public int mOrder;
    public int mLevel;
    public long mSize;
    public List<String> mServerIds;
    public List<FVModelCategory> mChildCategories;

    @Override
    public int compareTo(FVModelCategory catFV) {
        // Example: two categories with order 2 and codes "eu" and "us" tie on order, so the code
        // comparison puts "eu" first.
        int diff = Integer.compare(this.mOrder, catFV.mOrder);
        if (diff == 0) {
            String code1 = this.mCode;
            // A null code is compared as empty, so it sorts before any non-empty code with the
            // same order.
            if (code1 == null) {
                code1 = "";
            }
            String code2 = catFV.mCode;
            if (code2 == null) {
                code2 = "";
            }
            return code1.compareTo(code2);
        }
        return diff;
    }

    @Override
    public String toString() {
        return "FVModelCategory{" +
                "mCode='" + this.mCode + '\'' +
                ", mName='" + this.mName + '\'' +
                ", mOrder='" + this.mOrder + '\'' +
                ", mLevel='" + this.mLevel + '\'' +
                ", mSize='" + this.mSize + '\'' +
                '}';
    }
}
