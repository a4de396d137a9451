/*
 * Loads each banner item's imageUrl into its holder's ImageView with Glide, showing a placeholder
 * meanwhile.
 */
package com.galvafen.booster.huawei.ui

import com.bumptech.glide.Glide
import com.galvafen.booster.huawei.R
import com.youth.banner.adapter.BannerImageAdapter
import com.youth.banner.holder.BannerImageHolder
import com.galvafen.booster.huawei.bean.ActBean
import java.util.ArrayList

class HomeBannerAdapter(actBeanList: ArrayList<ActBean>) :
    BannerImageAdapter<ActBean>(actBeanList) {

    /**
     * data is nullable, so a null item passes a null URL rather than throwing.
     */
    override fun onBindView(holder: BannerImageHolder, data: ActBean?, position: Int, size: Int) {
        Glide.with(holder.itemView)
            .load(data?.imageUrl)
            .placeholder(R.mipmap.ic_ad_placeholder)
            .into(holder.imageView)
    }
}
