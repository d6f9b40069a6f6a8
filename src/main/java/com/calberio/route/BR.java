/*
 * Ids of the data-binding variables of the route screens' layouts (the via stay), as the binding
 * implementations name them in setVariable and notifyPropertyChanged. _all stands for every
 * variable at once.
 */
package com.calberio.route;

public class BR {
  public static final int _all = 0;

  public static final int viewModel = 2;
}
