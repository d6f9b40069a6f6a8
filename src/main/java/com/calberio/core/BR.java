/*
 * Ids of the data-binding variables of core's layouts, as the binding implementations name them
 * in setVariable and notifyPropertyChanged. _all stands for every variable at once.
 */
package com.calberio.core;

public class BR {
  public static final int _all = 0;

  public static final int data = 1;

  public static final int viewModel = 2;
}
