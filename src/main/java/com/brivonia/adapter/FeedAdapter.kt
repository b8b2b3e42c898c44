package com.brivonia.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.brivonia.R
import com.brivonia.listener.OnCommonClickListener
import com.library.api.response.base.CommonList
import com.library.util.common.Consts

/**
 * Lists feed, project, news, article or search items by title and category; a tap hands the item, the
 * whole list, its position and "from" to the listener.
 */
class FeedAdapter(
    private val context: Context,
    private val projectList: ArrayList<CommonList>,
    private val onCommonClickListener: OnCommonClickListener,
    private val from: String = Consts.BundleExtras.IS_FROM_PROJECT
) : RecyclerView.Adapter<FeedAdapter.ViewHolder>() {

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val tvTitle: TextView = view.findViewById(R.id.tvTitle)!!
        val tvCategory: TextView = view.findViewById(R.id.tvCategory)!!
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_list, parent, false))

    override fun getItemCount() = projectList.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = projectList[position]
        holder.tvTitle.text = item.post_title
        holder.tvCategory.text = item.category
        holder.itemView.setOnClickListener {
            onCommonClickListener.onClick(item, projectList, holder.adapterPosition, from)
        }
    }
}

/** The article lists' adapter: the same rows as the feed. */
typealias ArticleListAdapter = FeedAdapter

/** The search results' adapter: the same rows as the feed, tapped as projects. */
typealias SearchAdapter = FeedAdapter
