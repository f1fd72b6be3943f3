package app.ui2

import android.view.View
import androidx.recyclerview.widget.RecyclerView

/** A holder for list rows that are whole views binding their own data. */
class SimpleViewHolder(view: View) : RecyclerView.ViewHolder(view)
