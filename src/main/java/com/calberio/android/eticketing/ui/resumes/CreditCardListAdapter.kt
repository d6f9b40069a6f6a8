/*
 * Lists the saved cards on the purchase summary: tapping a card picks it for this payment (tapping
 * it again pays with a new card), the delete button asks to remove it. The picked card is reported
 * to onSelected, null when none is picked.
 */
package com.calberio.android.eticketing.ui.resumes

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.RadioButton
import androidx.recyclerview.widget.RecyclerView
import com.calberio.android.eticketing.R

class CreditCardListAdapter(
    private val onSelected: (FormCard?) -> Unit,
    private val onDelete: (FormCard) -> Unit,
) : RecyclerView.Adapter<CreditCardListAdapter.ViewHolder>() {

    private var cards: List<FormCard> = emptyList()
    private var selectedId: String? = null

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val choice: RadioButton = view.findViewById(R.id.resume_card_choice)
        val delete: Button = view.findViewById(R.id.resume_card_delete)
    }

    /** A picked card that is no longer in the list is dropped from the choice. */
    fun setCards(list: List<FormCard>) {
        cards = list
        if (list.none { it.id == selectedId }) select(null)
        notifyDataSetChanged()
    }

    private fun select(card: FormCard?) {
        selectedId = card?.id
        onSelected(card)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.resume_credit_card_item, parent, false))

    override fun getItemCount() = cards.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val card = cards[position]
        val context = holder.itemView.context
        holder.choice.text = listOf(card.formatCardNumber(context), card.formatExpirationDate(context)).joinToString("\n")
        holder.choice.isChecked = card.id == selectedId
        holder.choice.setOnClickListener {
            select(if (card.id == selectedId) null else card)
            notifyDataSetChanged()
        }
        holder.delete.setOnClickListener { onDelete(card) }
    }
}
