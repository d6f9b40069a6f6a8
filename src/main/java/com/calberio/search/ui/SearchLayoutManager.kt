/*
 * The vertical layout of the search results list.
 */
package com.calberio.search.ui

import android.content.Context
import androidx.recyclerview.widget.LinearLayoutManager

class SearchLayoutManager(context: Context) : LinearLayoutManager(context, VERTICAL, false)
