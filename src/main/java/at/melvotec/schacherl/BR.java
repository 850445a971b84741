/*
 * Integer ids for bindable property names, mirrored by the mapper's name lookup.
 */
package at.melvotec.schacherl;

public class BR {
  public static final int _all = 0;

  public static final int label = 1;

  public static final int resId = 2;

  public static final int vm = 3;
}
