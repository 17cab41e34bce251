/*
 * Builds the two navigation actions that leave the level-one servers screen: one to
 * ServersFragment and one to ServersLevelTwoFragment, each carrying a required FVModelCategory.
 * The static factory methods are the only way to create these action objects. Each action keeps
 * the category in a private map, reports its own id from ActionIds, and writes the category into a
 * Bundle in getArguments. The navigation component uses both the id and the Bundle. The matching
 * Args classes read the category back under the same "cat" key, so the key must stay identical on
 * both sides.
 */
package com.garralia.android.fvclient.legacy;

import android.os.Bundle;
import android.os.Parcelable;

import androidx.navigation.NavDirections;

import com.garralia.android.fvclient.model.FVModelCategory;

import res.ActionIds;

import java.io.Serializable;
import java.util.HashMap;

/**
 * Holds only the static factories and the action classes; being abstract it cannot be
 * instantiated.
 */
public abstract class ServersLevelOneFragmentDirections {
    // 這個fragment有連結到二個不同的目的地: ServersFragment & ServersLevelTwoFragment，用這個物件描述連結
    public static ActionServersLevelOneFragmentToServersFragment toServersFragment(
            // 兩個目的地都需要category
            FVModelCategory cat) {
        // The action's constructor rejects a null category with IllegalArgumentException, so the
        // failure surfaces at the call site and not later during navigation.
        return new ActionServersLevelOneFragmentToServersFragment(cat);
    }

    public static ActionServersLevelOneFragmentToServersLevelTwoFragment toServersLevelTwoFragment(
        FVModelCategory cat) {
        // Same null rule as toServersFragment; the two results differ only in action id and class.
        return new ActionServersLevelOneFragmentToServersLevelTwoFragment(cat);
    }

    // 連結到ServersLevelTwoFragment的環境量
    public static class ActionServersLevelOneFragmentToServersLevelTwoFragment implements
        // 連到ServersLevelTwoFragment需實作的介面
        NavDirections {
        /**
         * Holds the single "cat" entry put by the constructor and is not modified afterwards.
         */
        private final HashMap arguments = new HashMap();

        private ActionServersLevelOneFragmentToServersLevelTwoFragment(
                FVModelCategory cat) {
            if (cat == null) {
                throw new IllegalArgumentException(
                        "Argument \"cat\" is marked as non-null but was passed a null value.");
            }
            // 紀錄category到目的地的環境量上
            this.arguments.put("cat", cat);
        }

        // 取出category
        @SuppressWarnings("unchecked")
        public FVModelCategory getCat() {
            return (FVModelCategory) arguments.get("cat");
        }

        // 比較兩個目的地的環境量物件是否相同
        @Override
        public boolean equals(Object object) {
            // 1. 同一物件必相等
            if (this == object) {
                return true;
            }
            // 2. 不能是空物件以及型別必需相同
            if (object == null || getClass() != object.getClass()) {
                return false;
            }

            // 3. category需相同
            ActionServersLevelOneFragmentToServersLevelTwoFragment that = (ActionServersLevelOneFragmentToServersLevelTwoFragment) object;
            if (arguments.containsKey("cat") != that.arguments.containsKey("cat")) {
                return false;
            }
            if (getCat() != null ? !getCat().equals(that.getCat()) : that.getCat() != null) {
                return false;
            }
            // 4. actionId需相同
            if (getActionId() != that.getActionId()) {
                return false;
            }
            return true;
        }

        @Override
        public int hashCode() {
            int __result = 1;
            // 各環境變數都由類別進行雜湊，將結果結合計算成hash值
            __result = 31 * __result + (getCat() != null ? getCat().hashCode() : 0);
            // With a category hash of 5 and an action id of 2: 31 * (31 * 1 + 5) + 2 = 1118.
            // Larger values simply wrap on int overflow.
            __result = 31 * __result + getActionId();
            return __result;
        }

        @Override
        public int getActionId() {
            // The navigation controller resolves where to go from this id, so it must name an
            // action known to the navigation graph.
            return ActionIds.levelOneToLevelTwo;
        }

        @Override
        @SuppressWarnings("unchecked")
        public Bundle getArguments() {
            Bundle __result = new Bundle();
            // The constructor guarantees the key, so the returned Bundle carries "cat".
            if (arguments.containsKey("cat")) {
                FVModelCategory cat = (FVModelCategory) arguments.get("cat");
                // Parcelable is used when the category type implements it, Serializable otherwise,
                // and a type that is neither throws.
                if (Parcelable.class.isAssignableFrom(FVModelCategory.class) || cat == null) {
                    __result.putParcelable("cat", (Parcelable) Parcelable.class.cast(cat));
                } else if (Serializable.class.isAssignableFrom(FVModelCategory.class)) {
                    __result.putSerializable("cat", (Serializable) Serializable.class.cast(cat));
                } else {
                    throw new UnsupportedOperationException(FVModelCategory.class.getName() +
                            " must implement Parcelable or Serializable or must be an Enum.");
                }
            }
            return __result;
        }

        @Override
        public String toString() {
            // Gives log output such as
            // ActionServersLevelOneFragmentToServersLevelTwoFragment(actionId=2){cat=...}.
            return "ActionServersLevelOneFragmentToServersLevelTwoFragment(actionId=" +
                    getActionId() +  "){" +
                "cat=" + getCat() +
            "}";
        }
    }

    // 實作連結到ServersFragment的環境量
    public static class ActionServersLevelOneFragmentToServersFragment implements
            // 需實作NavDirections
            NavDirections {
        // 創一個hashmap，給之後Bundle使用(可將arguments轉為Bundle物件)
        private final HashMap arguments = new HashMap();

        // 建構子，須給category type的環境量，會存到HashMap arguments內
        @SuppressWarnings("unchecked")
        private ActionServersLevelOneFragmentToServersFragment(
            FVModelCategory cat) {
            // Refusing null here means getArguments always has a category to write.
            if (cat == null) {
                throw new IllegalArgumentException(
                        "Argument \"cat\" is marked as non-null but was passed a null value.");
            }
            this.arguments.put("cat", cat);
        }

        // 取出category
        public FVModelCategory getCat() {
            return (FVModelCategory) arguments.get("cat");
        }

        // 比較兩個目的地的環境量物件是否相同
        @Override
        public boolean equals(Object object) {
            // 1. 同一物件必相等
            if (this == object) {
                return true;
            }
            // 2. 不能是空物件以及型別必需相同
            if (object == null || getClass() != object.getClass()) {
                return false;
            }
            // 3. category需相同
            ActionServersLevelOneFragmentToServersFragment that = (ActionServersLevelOneFragmentToServersFragment) object;
            if (arguments.containsKey("cat") != that.arguments.containsKey("cat")) {
                return false;
            }
            if (getCat() != null ? !getCat().equals(that.getCat()) : that.getCat() != null) {
                return false;
            }
            // 4. actionId需相同
            if (getActionId() != that.getActionId()) {
                return false;
            }
            return true;
        }

        @Override
        public int hashCode() {
            int __result = 1;
            // 各環境變數都由類別進行雜湊，將結果結合計算成hash值
            __result = 31 * __result + (getCat() != null ? getCat().hashCode() : 0);
            // Mixing in the action id separates this hash from that of the level-two action
            // holding the same category: with a category hash of 5 both start from 31 * 36 and
            // then add different ids.
            __result = 31 * __result + getActionId();
            return __result;
        }

        @Override
        public int getActionId() {
            // Both actions carry an identical "cat" Bundle, so this id is what tells this action
            // apart from the level-two one.
            return ActionIds.levelOneToServers;
        }

        // 回傳包含category的Bundle物件
        @SuppressWarnings("unchecked")
        @Override
        public Bundle getArguments() {
            Bundle __result = new Bundle();

            if (arguments.containsKey("cat")) {
                FVModelCategory cat = (FVModelCategory) arguments.get("cat");
                // 將category存入Bundle內
                if (Parcelable.class.isAssignableFrom(FVModelCategory.class) || cat == null) {
                    // Uses the same "cat" key that ServersFragmentArgs.fromBundle requires, so
                    // renaming it on one side breaks the other.
                    __result.putParcelable("cat", (Parcelable) Parcelable.class.cast(cat));
                } else if (Serializable.class.isAssignableFrom(FVModelCategory.class)) {
                    __result.putSerializable("cat", (Serializable) Serializable.class.cast(cat));
                } else {
                    throw new UnsupportedOperationException(FVModelCategory.class.getName() +
                            " must implement Parcelable or Serializable or must be an Enum.");
                }
            }
            return __result;
        }

        @Override
        public String toString() {
            return "ActionServersLevelOneFragmentToServersFragment(actionId=" + getActionId() + "){" +
                "cat=" + getCat() +
            "}";
        }
    }

}
