/*
 * Ids of the data-binding variables of the app module's layouts (the password reset and
 * password-changed screens), as the binding implementations name them in setVariable and
 * notifyPropertyChanged. _all stands for every variable at once.
 */
package com.is.android;

public class BR {
  public static final int _all = 0;

  public static final int viewModel = 1;
}
