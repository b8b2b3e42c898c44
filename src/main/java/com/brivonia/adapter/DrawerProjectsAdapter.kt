/*
 * Turns a shared category list into tappable text rows. The two public constructors differ only in
 * the callback they wrap into the single function every row calls, so one row layout serves both
 * the category pages and the menu row.
 */
package com.brivonia.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.brivonia.R
import com.brivonia.listener.OnProjectCategoryClickListener
import com.brivonia.listener.OnProjectMenuClickListener
import com.library.api.response.base.CommonCategoryList

/**
 * Lists category names: in the drawer and on the Projects and Articles pages, a tap calls
 * onCategoryClick(item, projectType); in the feed's category row, onProjectMenuClick(item).
 */
class DrawerProjectsAdapter private constructor(
    private val context: Context?,
    private val list: ArrayList<CommonCategoryList>,
    private val onItemClick: (CommonCategoryList) -> Unit
) : RecyclerView.Adapter<DrawerProjectsAdapter.ViewHolder>() {

    /**
     * projectType is captured in the closure and handed back unchanged on every tap, so the
     * listener can tell which page the category came from.
     */
    constructor(
        context: Context?,
        list: ArrayList<CommonCategoryList>,
        listener: OnProjectCategoryClickListener,
        projectType: String
    ) : this(context, list, { listener.onCategoryClick(it, projectType) })

    constructor(context: Context?, list: ArrayList<CommonCategoryList>, listener: OnProjectMenuClickListener) :
        this(context, list, { listener.onProjectMenuClick(it) })

    class ViewHolder(val tvName: TextView) : RecyclerView.ViewHolder(tvName)

    /**
     * With a null context the parent's is used; the cast requires item_category's root view to be
     * a TextView.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = ViewHolder(
        LayoutInflater.from(context ?: parent.context).inflate(R.layout.item_category, parent, false) as TextView
    )

    override fun getItemCount() = list.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = list[position]
        holder.tvName.text = item.name
        // Set on every bind, so a recycled row reports the item now bound to it, not its earlier
        // one.
        holder.tvName.setOnClickListener { onItemClick(item) }
    }
}

/** The feed's horizontal category row: the same rows as the drawer's. */
typealias ProjectCategoryAdapter = DrawerProjectsAdapter
