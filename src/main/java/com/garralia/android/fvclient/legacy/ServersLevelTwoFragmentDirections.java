/*
 * Defines the single navigation action out of the level-two servers screen, which carries a
 * required FVModelCategory to ServersFragment. toServersFragment is the only way to build it. The
 * action keeps the category in a private map and reports ActionIds.levelTwoToServers as its id. It
 * writes the category under "cat" when the navigation component asks for its arguments.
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
 * Holds only the factory and the action class; being abstract it cannot be instantiated.
 */
public abstract class ServersLevelTwoFragmentDirections {
  // 這個fragment連結到目的地: ServersFragment
  // 用這個物件描述連結category
  public static ActionServersLevelTwoFragmentToServersFragment toServersFragment(
      // 目的地需要category
      FVModelCategory cat) {
    // Throws IllegalArgumentException for a null category before any navigation starts.
    return new ActionServersLevelTwoFragmentToServersFragment(cat);
  }

  // 連結到ServersFragment的環境量
  public static class ActionServersLevelTwoFragmentToServersFragment implements
      // 需實作NavDirections
      NavDirections {
    // 創一個hashmap，給之後Bundle使用(可將arguments轉為Bundle物件)
    private final HashMap arguments = new HashMap();

    // 建構子，須給category type的環境量，會存到HashMap arguments內
    @SuppressWarnings("unchecked")
    private ActionServersLevelTwoFragmentToServersFragment(
          FVModelCategory cat) {
      if (cat == null) {
        throw new IllegalArgumentException("Argument \"cat\" is marked as non-null but was passed a null value.");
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
      //3.  category需相同
      ActionServersLevelTwoFragmentToServersFragment that = (ActionServersLevelTwoFragmentToServersFragment) object;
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
      // A category hash of 5 with action id 3 gives 31 * 36 + 3 = 1119. Unlike in the Args
      // classes, the id is part of the hash.
      __result = 31 * __result + getActionId();
      return __result;
    }

    @Override
    public int getActionId() {
      // A category sent to ServersFragment from level one uses levelOneToServers instead, so the
      // two routes differ only by id.
      return ActionIds.levelTwoToServers;
    }

    // 回傳包含category的Bundle物件
    @SuppressWarnings("unchecked")
    @Override
    public Bundle getArguments() {
        Bundle __result = new Bundle();
        // Always true, because the constructor stores the key.
        if (arguments.containsKey("cat")) {
          FVModelCategory cat = (FVModelCategory) arguments.get("cat");
          // 將category存入Bundle內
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
      return "ActionServersLevelTwoFragmentToServersFragment(actionId=" + getActionId() + "){" +
        "cat=" + getCat() +
      "}";
    }
  }
}
