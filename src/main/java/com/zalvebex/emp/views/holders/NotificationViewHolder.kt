/*
 * Shows a notification row with an image, title, message and relative posted-time label, and
 * reports a tap on the whole row to the delegate with the bound notification. The delegate is only
 * a constructor parameter that the click listener in init captures, so no field holds it.
 */
package com.zalvebex.emp.views.holders

import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import com.zalvebex.emp.R
import com.zalvebex.shared.utils.bindImageWithUrl
import com.zalvebex.shared.viewholders.BaseNotificationViewHolder
import com.zalvebex.shared_logic.delegates.NotificationItemDelegate
import com.zalvebex.shared_logic.network.responses.BaseNotificationVO
import com.zalvebex.shared_logic.utils.getPostedAgoTimeWithTimeStamp
import java.text.SimpleDateFormat
import java.util.Locale

class NotificationViewHolder(itemView: View, delegate: NotificationItemDelegate) :
    BaseNotificationViewHolder<BaseNotificationVO.NotificationVO>(itemView) {


    private val ivNoti: AppCompatImageView = itemView.findViewById(R.id.ivNoti)
    private val tvNoti: AppCompatTextView = itemView.findViewById(R.id.tvNoti)
    private val tvNotiBody: AppCompatTextView = itemView.findViewById(R.id.tvNotiBody)
    private val tvDateAgo: AppCompatTextView = itemView.findViewById(R.id.tvDateAgo)

    init {
        itemView.setOnClickListener {
            mData?.let {
                delegate.onNotificationClicked(it)
            }
        }

    }

    override fun setData(data: BaseNotificationVO.NotificationVO) {
        with(data) {
            // A null or empty img falls back to the header drawable, which also replaces the image
            // left by a previous row when the view is reused.
            if (!data.img.isNullOrEmpty()) {
                ivNoti.bindImageWithUrl(data.img!!)
            } else {
                ivNoti.setImageResource(R.drawable.header)
            }
            tvNoti.text = notiTitle
            tvNotiBody.text = notiMessage

            // createdAt must match the pattern exactly, including the milliseconds. Because no
            // time zone is set, the text is read in the device's default zone. The parsed epoch
            // milliseconds are passed as a string to getPostedAgoTimeWithTimeStamp.
            try {
                val date =
                    SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS", Locale.US).parse(createdAt)!!
                tvDateAgo.text = date.time.toString().getPostedAgoTimeWithTimeStamp()

            } catch (e: Exception) {
                // Any exception from parsing or from the null check blanks the label, so a
                // malformed timestamp never breaks the bind.
                tvDateAgo.text = ""
            }
        }

    }

}
