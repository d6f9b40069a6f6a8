/*
 * Build settings of the search module, as the build would generate them: REVERSE_SEARCH_MODE
 * makes a search opened without a mode ask for the destination rather than the origin. This build
 * keeps the origin first.
 */
package com.calberio.search;

public final class BuildConfig {
  public static final boolean REVERSE_SEARCH_MODE = false;
}
