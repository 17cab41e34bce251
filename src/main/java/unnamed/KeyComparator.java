/*
 * Orders keys in one of two modes chosen by the constructor. The fragment argument only selects
 * mode 1 and is never stored.
 */
package unnamed;

import com.garralia.android.fvclient.fragment.main.ServerGroupsFragment;
import com.garralia.android.fvclient.model.FVModelCategory;

import java.util.Comparator;

public final class KeyComparator implements Comparator {

    public final int mode;

    public KeyComparator() {
        mode = 0;
    }

    public KeyComparator(ServerGroupsFragment fragment) {
        mode = 1;
    }

    @Override
    public final int compare(Object o1, Object o2) {
        switch (mode) {
            case 0: {
                // Mode 0 compares byte arrays, shorter first, then by the first differing byte as
                // signed values. For example, {1,2} against {1,5} gives 2-5 = -3, and equal arrays
                // give 0.
                byte[] k1 = (byte[]) o1, k2 = (byte[]) o2;

                if (k1.length != k2.length)
                    return k1.length - k2.length;

                int result = 0;

                for (int i = 0; i < k1.length; i++) {
                    if (k1[i] != k2[i]) {
                        result = k1[i] - k2[i];
                        break;
                    }
                }

                return result;
            }
            default: { // case 1:
                // Mode 1 orders categories by group letter, then by code ignoring case, then by
                // name, with null strings treated as empty. Two categories with the same letter
                // and codes "ab" and "AB" fall through to the name.
                FVModelCategory cate1 = (FVModelCategory) o1, cate2 = (FVModelCategory) o2;

                int result = ServerGroupsFragment.groupLetterOf(cate1).compareTo(ServerGroupsFragment.groupLetterOf(cate2));
                if (result == 0) {
                    String code1 = cate1.mCode, code2 = cate2.mCode;
                    result = (code1 == null ? "" : code1).compareToIgnoreCase(code2 == null ? "" : code2);
                    if (result == 0) {
                        String name1 = cate1.mName, name2 = cate2.mName;
                        result = (name1 == null ? "" : name1).compareTo(name2 == null ? "" : name2);
                    }
                }

                return result;
            }
        }
    }
}
