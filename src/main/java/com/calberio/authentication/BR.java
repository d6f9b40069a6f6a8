/*
 * Ids of the data-binding variables of the account layouts, as the binding implementations name
 * them in setVariable and notifyPropertyChanged. _all stands for every variable at once.
 */
package com.calberio.authentication;

public class BR {
  public static final int _all = 0;

  public static final int handler = 1;

  public static final int viewModel = 2;

  public static final int data = 3;

  public static final int text = 4;
}
