/*
 * Opens the search mode of HMMineDocumentFragment when clicked. It calls CommonUtils.updateImage
 * on the search icon, clears the search text, hides the top bar and shows the search bar.
 */
package com.xd.camera.llusorybeauty.ui.mine

import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import app.common.base.base.util.CommonUtils
import com.xd.camera.llusorybeauty.R

class SearchClickListener(private val fragment: HMMineDocumentFragment):
    View.OnClickListener  {
    override fun onClick(v: View?) {
        fragment.requireActivity().apply {
            CommonUtils.runWithActivity(this){
                CommonUtils.updateImage(
                    fragment.requireView().findViewById<ImageView>(R.id.iv_search)
                )
                // The box is emptied on every open, so an earlier query is never shown again.
                fragment.requireView().findViewById<EditText>(R.id.et_search_content).setText(
                    ""
                )
                // 切换为搜索展开状态
                fragment.requireView().findViewById<LinearLayout>(R.id.ly_top).visibility = View.GONE
                fragment.requireView().findViewById<LinearLayout>(R.id.ly_search).visibility =
                    View.VISIBLE
                // 搜索框显示
            }
        }
    }
}
