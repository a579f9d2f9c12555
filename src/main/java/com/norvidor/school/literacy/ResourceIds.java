/*
 * Holds a static array of two int values, filled once when the class loads.
 */
package com.norvidor.school.literacy;

public final class ResourceIds {
  public static final int[] ids;

  static {

    ids = (new int[] { 2130903117, 2130903340 });
  }
}
