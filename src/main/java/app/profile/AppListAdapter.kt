/*
 * Shows a list of apps for AppActivity that can be searched by name and selected, and keeps the
 * chosen package names in one set. The set starts from the optional selectedApps. Each row click
 * toggles its package in the set and repaints that row's background. Because bind reads the same
 * set, recycled rows show the right state. getFilter replaces filteredApps, which both binding and
 * the item count read, while apps stays the unfiltered source.
 */
package app.profile

import databinding.ItemAppBinding
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Filter
import android.widget.Filterable
import androidx.recyclerview.widget.RecyclerView
import com.galvafen.booster.huawei.R
import com.galvafen.booster.huawei.ui.AppActivity
import com.galvafen.booster.huawei.bean.AppInfo

class AppListAdapter(
    private val activity: AppActivity,
    private val apps: List<AppInfo>,
    selectedApps: Set<String>?
) :
    RecyclerView.Adapter<AppListAdapter.AppViewHolder>(), Filterable {

    /**
     * Holds package names rather than AppInfo objects, so a selection survives filtering and
     * rebinding, and duplicates collapse into one entry.
     */
    val selectedPackages = HashSet<String>()
    /**
     * Starts as the full list and is replaced whole by publishResults; adapter positions index
     * into this list, not into apps.
     */
    var filteredApps: List<AppInfo> = apps

    init {
        if (selectedApps != null) {
            selectedPackages.addAll(selectedApps)
        }
    }

    inner class AppViewHolder(private val binding: ItemAppBinding) :
        RecyclerView.ViewHolder(binding.root), View.OnClickListener {
        /**
         * Assigned in bind before the click listener is attached, so onClick and isSelected read
         * the app this row currently shows.
         */
        private lateinit var appInfo: AppInfo

        fun bind(appInfo: AppInfo) {
            this.appInfo = appInfo
            binding.appName.text = appInfo.name
            binding.packName.text = appInfo.packName
            if (isSelected) {
                binding.container.setBackgroundResource(R.drawable.shape_ripple_selected)
            } else {
                binding.container.setBackgroundResource(R.drawable.shape_ripple_white)
            }
            binding.icon.background = appInfo.icon
            // The holder itself is the listener; registering again on each bind replaces the
            // view's earlier listener.
            itemView.setOnClickListener(this)
        }

        /**
         * Changes only the set and this row's background without notifying the adapter, so no
         * other row is rebound.
         */
        override fun onClick(v: View) {
            if (isSelected) {
                selectedPackages.remove(appInfo.packName)
                binding.container.setBackgroundResource(R.drawable.shape_ripple_white)
            } else {
                selectedPackages.add(appInfo.packName)
                binding.container.setBackgroundResource(R.drawable.shape_ripple_selected)
            }
        }

        val isSelected: Boolean
            get() = selectedPackages.contains(appInfo.packName)
    }

    override fun onBindViewHolder(holder: AppViewHolder, position: Int) {
        holder.bind(filteredApps[position])
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AppViewHolder {
        val binding =
            ItemAppBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return AppViewHolder(binding)
    }

    override fun getFilter(): Filter {
        return object : Filter() {
            override fun performFiltering(constraint: CharSequence): FilterResults {
                val charString = constraint.toString()
                // An empty constraint restores the full list. Otherwise it keeps apps whose name
                // contains the text, case-sensitively; package names are not searched. This runs on a
                // worker thread, so filteredApps, which the list reads, changes only in publishResults.
                val matchingApps = if (charString.isEmpty()) {
                    apps
                } else {
                    val filteredList: MutableList<AppInfo> = ArrayList()
                    for (app in apps) {
                        if (app.name.contains(charString)) {
                            filteredList.add(app)
                        }
                    }
                    filteredList
                }
                val filterResults = FilterResults()
                filterResults.values = matchingApps
                return filterResults
            }

            @Suppress("UNCHECKED_CAST")
            override fun publishResults(constraint: CharSequence, results: FilterResults) {
                // The cast matches what performFiltering stores, since values is set to either
                // apps or a List<AppInfo> built from it.
                filteredApps = results.values as List<AppInfo>
                // A full refresh is used because filtering can change every position as well as
                // the count.
                notifyDataSetChanged()
            }
        }
    }

    override fun getItemCount(): Int {
        return filteredApps.size
    }
}
