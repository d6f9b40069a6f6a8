/*
 * Ids of the e-ticketing layouts' binding variables (the data-binding BR class of this package);
 * data and viewModel have the ids of core's BR, since the core screens set their view model by it.
 */
package com.calberio.android.eticketing;

public class BR {
  public static final int _all = 0;

  public static final int data = 1;

  public static final int viewModel = 2;

  public static final int bottomButtonCallback = 3;

  public static final int card = 4;

  public static final int contract = 5;

  public static final int creditCardAdapter = 6;

  public static final int currentContract = 7;

  public static final int isLoading = 8;

  public static final int item = 9;

  public static final int listSeparator = 10;

  public static final int resumeProductAdapter = 11;

  public static final int ticketError = 12;

  public static final int ticketSelectCallback = 13;

  public static final int validation = 14;
}
