/*
 * Ids of the e-ticketing layouts' binding variables (the data-binding BR class of this package).
 * viewModel has the number that core's BR gives it, which CoreFragment sets on every screen's binding.
 */
package com.calberio.android.eticketing;

public class BR {
  public static final int _all = 0;

  public static final int bottomButtonCallback = 1;

  public static final int card = 12;

  public static final int contract = 11;

  public static final int creditCardAdapter = 3;

  public static final int currentContract = 4;

  public static final int data = 5;

  public static final int isLoading = 6;

  public static final int item = 7;

  public static final int listSeparator = 8;

  public static final int resumeProductAdapter = 9;

  public static final int ticketError = 13;

  public static final int validation = 10;

  public static final int viewModel = 2;

  public static final int ticketSelectCallback = 14;
}
