/*
 * Shows a selectable list of apps, each row with an icon loaded by Glide, a title and a selector
 * image. Binding attaches a SelectionClickListener in mode 0 to each row. That listener flips the
 * item's selected flag, redraws the selector and reports the new selected total through
 * selectionCallback.
 */
package com.baidu.duer.appstoreclient.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import callback.SelectionCountListener
import com.baidu.duershow.protocol.dcs.extensions.calvaria.model.ItemSelectStruct
import com.bumptech.glide.Glide
import com.velrevex.appstore_baidu.R

class SelectableAppAdapter() : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    
    
    /**
     * SelectionClickListener reads and changes this list in place; null shows an empty list.
     */
    var items: ArrayList<ItemSelectStruct>? = null
    
    
    var selectionCallback: SelectionCountListener? = null
    
    override fun getItemCount(): Int {
        return items?.size ?: 0
        
    }
    
    
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The cast holds because onCreateViewHolder builds only OperationAppViewHolder.
        holder as SelectableAppAdapter.OperationAppViewHolder
        val imageView = holder.iconView
        Glide.with(imageView).load(items?.get(position)?.icon).into(imageView)
        holder.nameView.text = items?.get(position)?.title
        holder.selectorView.isSelected = items?.get(position)?.selected ?: false
        // Each bind makes a fresh listener that captures the current position, so a recycled row
        // reports its newest item.
        val selectionClickListener = SelectionClickListener(position, 0, this, holder)
        holder.itemView.setOnClickListener(selectionClickListener)
    }
    
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.layout_operation_app_item, parent, false)
        return SelectableAppAdapter.OperationAppViewHolder(view)
    }
    
    class OperationAppViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val iconView: ImageView = itemView.findViewById(R.id.iv_operation_app_icon)
        val nameView: TextView = itemView.findViewById(R.id.tv_operation_app_name)
        val selectorView: ImageView = itemView.findViewById(R.id.iv_operation_app_selector)
    }
    
}
