/*
 * Builds the navigation requests that leave the first servers level, each one carrying a category
 * under the key "cat". The two factory methods each wrap a non-null category in an action object.
 * That object's action id picks the destination, either the second servers level or the servers
 * screen. Its getArguments packs the category into a Bundle under "cat". Both action classes keep
 * the category in a private map, so their equality, hash and text form derive from that one entry
 * plus the action id.
 */
package com.garralia.android.fvclient.fragment.main;

import android.os.Bundle;
import android.os.Parcelable;

import androidx.navigation.NavDirections;

import com.garralia.android.fvclient.model.FVModelCategory;

import com.garralia.flyclient.R;

import java.io.Serializable;
import java.util.HashMap;

public abstract class ServersLevelOneFragmentDirections
{
  /**
   * Builds the move to the second servers level; the constructor throws IllegalArgumentException
   * on a null category, so callers must always supply one.
   */
  public static ServersLevelOneFragmentDirections.ActionServersLevelOneFragmentToServersLevelTwoFragment actionServersLevelTwoFragment(FVModelCategory category)
  {
    return new ServersLevelOneFragmentDirections.ActionServersLevelOneFragmentToServersLevelTwoFragment(category);
  }
  
  /**
   * Builds the move to the servers screen with the same null rule as the factory above.
   */
  public static ServersLevelOneFragmentDirections.ActionServersLevelOneFragmentToServersFragment actionServersFragment(FVModelCategory category)
  {
    return new ServersLevelOneFragmentDirections.ActionServersLevelOneFragmentToServersFragment(category);
  }
  
  /**
   * The private constructor is the only writer of the map, so an instance never changes after the
   * factory returns it.
   */
  public static class ActionServersLevelOneFragmentToServersFragment
    implements NavDirections
  {
    /**
     * Raw map keyed by argument name; the constructor stores exactly one entry, "cat".
     */
    private final HashMap arguments = new HashMap();
    
    private ActionServersLevelOneFragmentToServersFragment(FVModelCategory category)
    {
      // Null is rejected before anything is stored, so every built instance holds a non-null
      // "cat".
      if (category != null)
      {
        this.arguments.put("cat", category);
        return;
      }
      throw new IllegalArgumentException("Argument \"cat\" is marked as non-null but was passed a null value.");
    }
    
    @Override
    public int getActionId()
    {
      return R.id.action_serversLevelOneFragment_to_serversFragment;
    }
    
    @Override
    public Bundle getArguments()
    {
      Bundle bundle = new Bundle();
      // The Bundle encoding is chosen by the declared type of FVModelCategory, not the runtime
      // object. Parcelable wins, then Serializable. A type with neither throws
      // UnsupportedOperationException here, when the Bundle is built, not when the action is
      // created.
      if (this.arguments.containsKey("cat"))
      {
        FVModelCategory category = (FVModelCategory)this.arguments.get("cat");
        if ((!Parcelable.class.isAssignableFrom(FVModelCategory.class)) && (category != null))
        {
          if (Serializable.class.isAssignableFrom(FVModelCategory.class))
          {
            bundle.putSerializable("cat", (Serializable)Serializable.class.cast(category));
          }
          else
          {
            StringBuilder builder = new StringBuilder();
            builder.append(FVModelCategory.class.getName());
            builder.append(" must implement Parcelable or Serializable or must be an Enum.");
            throw new UnsupportedOperationException(builder.toString());
          }
        }
        else {
          // Reached when FVModelCategory is Parcelable, or when the stored value is null; casting
          // null yields null, so a null would be stored under "cat".
          bundle.putParcelable("cat", (Parcelable)Parcelable.class.cast(category));
        }
      }
      return bundle;
    }
    
    /**
     * Returns the value placed by the constructor; the cast cannot fail because only an
     * FVModelCategory is ever put under "cat".
     */
    public FVModelCategory getCat()
    {
      return (FVModelCategory)this.arguments.get("cat");
    }
    
    @Override
    public boolean equals(Object o)
    {
      if (this == o) {
        return true;
      }
      if (o != null)
      {
        if (getClass() != o.getClass()) {
          return false;
        }
        ActionServersLevelOneFragmentToServersFragment other = (ActionServersLevelOneFragmentToServersFragment)o;
        // Two actions are equal only when key presence matches, the categories are equal by
        // FVModelCategory.equals (or both null) and the action ids match.
        if (this.arguments.containsKey("cat") != other.arguments.containsKey("cat")) {
          return false;
        }
        if (getCat() != null ? !getCat().equals(other.getCat()) : other.getCat() != null) {
          return false;
        }
        return getActionId() == other.getActionId();
      }
      return false;
    }
    
    @Override
    public int hashCode()
    {
      int catHash;
      if (getCat() != null) {
        catHash = getCat().hashCode();
      } else {
        catHash = 0;
      }
      // Uses the same fields as equals, so equal actions hash alike; for example, a category
      // hashing to 5 with action id 100 gives (5 + 31) * 31 + 100 = 1216.
      return (catHash + 31) * 31 + getActionId();
    }
    
    @Override
    public String toString()
    {
      StringBuilder builder = new StringBuilder();
      // Produces text such as
      // "ActionServersLevelOneFragmentToServersFragment(actionId=<id>){cat=<category text>}".
      builder.append("ActionServersLevelOneFragmentToServersFragment(actionId=");
      builder.append(getActionId());
      builder.append("){cat=");
      builder.append(getCat());
      builder.append("}");
      return builder.toString();
    }
  }
  
  /**
   * Same structure as the action above; it differs only in the action id it returns and the label
   * used in toString.
   */
  public static class ActionServersLevelOneFragmentToServersLevelTwoFragment
    implements NavDirections
  {
    private final HashMap arguments = new HashMap();
    
    private ActionServersLevelOneFragmentToServersLevelTwoFragment(FVModelCategory category)
    {
      if (category != null)
      {
        this.arguments.put("cat", category);
        return;
      }
      throw new IllegalArgumentException("Argument \"cat\" is marked as non-null but was passed a null value.");
    }
    
    @Override
    public int getActionId()
    {
      // This id selects the second servers level as the destination; it is the only difference in
      // behaviour from the sibling class.
      return R.id.action_serversLevelOneFragment_to_serversLevelTwoFragment;
    }
    
    @Override
    public Bundle getArguments()
    {
      Bundle bundle = new Bundle();
      if (this.arguments.containsKey("cat"))
      {
        FVModelCategory category = (FVModelCategory)this.arguments.get("cat");
        if ((!Parcelable.class.isAssignableFrom(FVModelCategory.class)) && (category != null))
        {
          if (Serializable.class.isAssignableFrom(FVModelCategory.class))
          {
            bundle.putSerializable("cat", (Serializable)Serializable.class.cast(category));
          }
          else
          {
            StringBuilder builder = new StringBuilder();
            builder.append(FVModelCategory.class.getName());
            builder.append(" must implement Parcelable or Serializable or must be an Enum.");
            throw new UnsupportedOperationException(builder.toString());
          }
        }
        else {
          bundle.putParcelable("cat", (Parcelable)Parcelable.class.cast(category));
        }
      }
      return bundle;
    }
    
    public FVModelCategory getCat()
    {
      return (FVModelCategory)this.arguments.get("cat");
    }
    
    @Override
    public boolean equals(Object o)
    {
      if (this == o) {
        return true;
      }
      if (o != null)
      {
        if (getClass() != o.getClass()) {
          return false;
        }
        ActionServersLevelOneFragmentToServersLevelTwoFragment other = (ActionServersLevelOneFragmentToServersLevelTwoFragment)o;
        if (this.arguments.containsKey("cat") != other.arguments.containsKey("cat")) {
          return false;
        }
        if (getCat() != null ? !getCat().equals(other.getCat()) : other.getCat() != null) {
          return false;
        }
        return getActionId() == other.getActionId();
      }
      return false;
    }
    
    @Override
    public int hashCode()
    {
      int catHash;
      if (getCat() != null) {
        catHash = getCat().hashCode();
      } else {
        catHash = 0;
      }
      // Same formula as the sibling class, so two actions holding the same category hash
      // differently only through their action ids.
      return (catHash + 31) * 31 + getActionId();
    }
    
    @Override
    public String toString()
    {
      StringBuilder builder = new StringBuilder();
      builder.append("ActionServersLevelOneFragmentToServersLevelTwoFragment(actionId=");
      builder.append(getActionId());
      builder.append("){cat=");
      builder.append(getCat());
      builder.append("}");
      return builder.toString();
    }
  }
}
