/*
 * Lists the lines of the purchase summary: each ticket with its quantity, its trip when it has
 * one, and the price of the line.
 */
package com.calberio.android.eticketing.ui.resumes

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import com.calberio.android.eticketing.R
import com.calberio.sdk.tools.Formats

/**
 * The list is fixed at construction, and nothing here replaces it, so the row count never changes.
 */
class ResumeProductsListAdapter(private val items: List<ResumeProductModelView>) :
    RecyclerView.Adapter<ResumeProductsListAdapter.ViewHolder>() {

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val name: TextView = view.findViewById(R.id.resume_product_name)
        val trip: TextView = view.findViewById(R.id.resume_product_trip)
        val price: TextView = view.findViewById(R.id.resume_product_price)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.resume_product_item, parent, false))

    override fun getItemCount() = items.size

    /**
     * Both the trip's text and its visibility are set on every bind. This way a recycled row never
     * keeps the trip of the row it showed before.
     */
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = items[position]
        holder.name.text = holder.itemView.context.getString(R.string.mticket_resume_line, item.quantity, item.name)
        holder.trip.text = item.trip
        holder.trip.isVisible = item.trip != null
        // totalPrice is the unit price times the quantity, for example 250 × 3 = 750, formatted
        // with the line's currency.
        holder.price.text = Formats.formatPrice(item.totalPrice, item.currency, true)
    }
}
