package app.ui.template

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.baidu.duer.appstoreclient.adapter.AppItemActionListener
import com.baidu.duer.appstoreclient.adapter.UrlClickListener
import com.baidu.duer.appstoreclient.adapter.item.ContentViewHolder
import com.baidu.duer.appstoreclient.adapter.item.TemplateImageTarget
import com.baidu.duer.appstoreclient.adapter.item.TemplateOneItemAdapter
import com.baidu.duershow.protocol.dcs.extensions.calvaria.model.ItemStateStruct
import com.bumptech.glide.Glide
import com.velrevex.appstore_baidu.R
import screen.ScreenUtils

/**
 * The library counts the pages, looping ones included; items may be null, which getDataSize
 * reports as 0.
 */
abstract class BannerAdapter<T, VH : RecyclerView.ViewHolder>(datas: ArrayList<T>?) : com.youth.banner.adapter.BannerAdapter<T, VH>(datas) {

    var items: List<T>? = ArrayList()

    /**
     * mode is private and never changed here; the library maps each page onto an index of items.
     */
    private var mode = 2

    init {
        items = datas
        notifyDataSetChanged()
    }

    final override fun onBindView(holder: VH, item0: T, position: Int, size: Int) {
        // The library has mapped the adapter position onto an index of items
        val realPosition = position
        val data: T = items!![realPosition]
        val bannerDataKey: Int = com.youth.banner.R.id.banner_data_key
        var view: View = holder.itemView
        // Both tags hold the real index into items, not the adapter position, so later lookups on
        // the view see the data entry itself.
        view.setTag(bannerDataKey, data)
        view = holder.itemView
        view.setTag(com.youth.banner.R.id.banner_pos_key, realPosition)
        val item: T = items!![realPosition]
        getDataSize()
        // Loads the item image and wires up the item click action
        val adapter = this as TemplateOneItemAdapter
        val contentHolder = holder as ContentViewHolder
        val struct = item as ItemStateStruct?
        val request = Glide.with(contentHolder.content.context).asDrawable().load(struct?.image).skipMemoryCache(true)
        request.into(TemplateImageTarget(contentHolder, adapter))
        // A view keeps one click listener, so this replaces the UrlClickListener set in
        // onCreateViewHolder.
        contentHolder.itemView.setOnClickListener(AppItemActionListener(adapter, struct, contentHolder, 1))
    }

    @Suppress("UNCHECKED_CAST")
    final override fun onCreateHolder(parent: ViewGroup?, viewType: Int): VH {
        val view = LayoutInflater.from(parent?.context).inflate(R.layout.layout_template_item_one,  parent, false)
        val holder = ContentViewHolder(view)
        val screenWidth = ScreenUtils.getScreenWidth()
        // Width keeps a 1016/1920 share of the screen and height keeps 272:1016; a 1920 screen
        // gives 1016x272, a 1280 screen 677x181.
        val width:Int = (screenWidth * 1016.0f / 1920.0f).toInt()
        val height:Int = (272.0f * width / 1016.0f).toInt()
        holder.content.layoutParams.width = width
        holder.content.layoutParams.height = height
        holder.itemView.setOnClickListener(UrlClickListener(this, holder))
        // Unchecked: VH must be ContentViewHolder or one of its supertypes.
        return holder as VH
    }

    fun getDataSize():Int{
        return if (this.items != null) {
            items!!.size
        }else{
            0
        }
    }

}
