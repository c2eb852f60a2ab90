/*
 * Supplies the rows of the privacy dialogs' ListView. Each string in the array becomes a TextView
 * whose policy keywords setLinkTxt turns into links.
 */
package com.torbedor.eva.main.impl.privacy

import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView

import com.torbedor.utils.Util

class PrivacyTextAdapter(array: Array<String>) : BaseAdapter() {
    var mArray: Array<String>? = array
    override fun getCount(): Int {
        return mArray?.size ?: 0
    }

    /**
     * Returns an empty string when mArray is null. The last item gets a trailing newline: with 3
     * items, position 2 does.
     */
    override fun getItem(position: Int): Any {
        var text = ""
        mArray?.run {
            text = if (position == size - 1) this[position] + "\n" else this[position]
        }
        return text
    }

    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        val item = getItem(position) as String
        val view: TextView
        val itemView: View
        // Styling is applied only to newly created views. Recycled views keep their style, and
        // setLinkTxt resets their text each time.
        if (convertView == null) {
            view = TextView(parent.context)
            view.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12f)
            view.setTextColor(-0x3fcccccd)
            view.setLineSpacing(Util.dipToPixel2(3).toFloat(), 1f)
            itemView = view
        } else {
            view = convertView as TextView
            itemView = convertView
        }
        setLinkTxt(item, view)
        return itemView
    }
}
