/*
 * Ids of the data-binding variables of the app's layouts (rows, password reset screens, the thematic map), as the binding implementations name
 * them in setVariable and notifyPropertyChanged. _all stands for every variable at once.
 */
package com.is.android;

public class BR {
  public static final int _all = 0;

  public static final int data = 1;

  public static final int viewModel = 2;

  public static final int mapViewModel = 3;

  public static final int item = 4;

  public static final int listener = 5;
}
