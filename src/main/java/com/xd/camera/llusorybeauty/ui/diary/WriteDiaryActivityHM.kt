/*
 * Runs one screen that either writes a new diary entry or shows a saved one read-only until the
 * user chooses to edit it. The caller must go through actionStart, which stores the diary bean and
 * an optional callback in companion fields before the screen starts, because initData reads them
 * from there. A bean with id 0 opens in new mode, and any other id opens in view mode. The picker
 * dialogs fill the weather, feel and image fields and refresh their views, and saving copies
 * everything back into the shared bean and stores it. Both the back key and the back icon go
 * through toDialog.
 */
package com.xd.camera.llusorybeauty.ui.diary

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import android.widget.Toast
import com.xd.camera.llusorybeauty.R
import com.xd.camera.llusorybeauty.ext.loadFull
import com.xd.camera.llusorybeauty.ext.loadInter
import com.xd.camera.llusorybeauty.ui.base.BaseHMActivity
import com.xd.camera.llusorybeauty.util.HMMmkvUtil
import com.xd.camera.llusorybeauty.util.HMObjectUtils
import com.xd.camera.llusorybeauty.util.HMRxUtils
import com.xd.camera.llusorybeauty.util.HMStatusBarUtil
import kotlinx.android.synthetic.main.activity_write_diary.*

class WriteDiaryActivityHM : BaseHMActivity() {
    // For a new diary initData sets this to 1 when the stored list is empty, or else to the stored
    // counter plus one. For an existing diary it is the bean's own id, and toAddDiary writes it
    // back into the bean.
    private var diaryId = 0

    override fun setLayoutId() = R.layout.activity_write_diary

    companion object {
        /**
         * These are static, so the bean is shared with whoever opened this screen; the callback is
         * let go when the screen closes. Each actionStart call overwrites both.
         */
        var diaryBean: WriteRecordHMBean? = null
        var editDiaryInterface: EditDiaryInterface? = null

        /***
         * 跳转
         * @param activity
         * @param diaryBean
         */
        fun actionStart(activity: Activity, diaryBean: WriteRecordHMBean, edi: EditDiaryInterface? = null) {
            // Both fields are assigned before startActivity, so they are already set when initData
            // reads them.
            WriteDiaryActivityHM.diaryBean = diaryBean
            editDiaryInterface = edi
            activity.startActivity(Intent(activity, WriteDiaryActivityHM::class.java))
        }
    }

    // This is taken from the bean in both modes. initData reads indices 1 and 2 for the date label
    // and closes the screen when it is null.
    var time: IntArray? = null
    // Title and content are only filled in view mode, to seed the editors; toAddDiary reads the
    // editors, not these fields.
    var title: String? = ""
    var content: String? = ""
    var mWeatherBean: WeatherHMBean? = null
    var mFeelBean: FeelHMBean? = null
    var mImageBean: ImageHMBean? = null
    // This becomes true only through onEdit in the view-mode dialog. After that, save and back
    // treat a saved diary like a new one, prompting and validating instead of offering edit or
    // delete.
    var isEdit: Boolean = false
    // The counter is kept in HMMmkvUtil under "diary_id", so it outlives this screen.
    fun getDiaryId(): Int = HMMmkvUtil.getInt("diary_id")
    fun setDiaryId(value: Int) {
        HMMmkvUtil.set("diary_id", value)
    }

    override fun initView(bundle: Bundle?) {
        HMStatusBarUtil.setPaddingSmart(this, rl_write_top)
        HMStatusBarUtil.darkMode(this, true)
        tv_title.text = "日记详情页"
        iv_back.setOnClickListener { toDialog() }
        HMRxUtils.doubleClick(iv_save, object : HMRxUtils.OnEvent {
            override fun onEventClick() {
                tosave()
            }
        })
        // Each picker is opened inside a loadInter block, and its select callback stores the
        // chosen bean before refreshing the matching view.
        ll_img.setOnClickListener {
            loadInter(this@WriteDiaryActivityHM){val dialog = SelectBGDialogHM(this)

                dialog.setOnSelectClickListence(object : SelectBGDialogHM.OnSelectClickListence {
                    override fun select(bean: ImageHMBean) {
                        mImageBean = bean
                        toSelectBg()
                    }

                })
                dialog.show()}

        }
        ll_select_weather.setOnClickListener {
            loadInter(this@WriteDiaryActivityHM){
                val dialog = AddWeatherDialogHM(this)
                dialog.setOnSelectClickListence(object : AddWeatherDialogHM.OnSelectClickListence {
                    override fun select(bean: WeatherHMBean) {
                        mWeatherBean = bean
                        toSelectWeather()
                    }

                })
                dialog.show()
            }

        }
        ll_select_feel.setOnClickListener {
            loadInter(this@WriteDiaryActivityHM){
                val dialog = AddFeelDialogHM(this)
                dialog.setOnSelectClickListence(object : AddFeelDialogHM.OnSelectClickListence {
                    override fun select(bean: FeelHMBean) {
                        mFeelBean = bean
                        toSelectFeel()
                    }
                })
                dialog.show()
            }

        }
    }

    private fun toAddDiary() {
        // The stored "diary_id" moves on only for a new diary, so the next new diary counts on from
        // this one; an edited diary keeps its own id and leaves it alone.
        if (!isEdit) setDiaryId(diaryId)
        // These assignments change the same object the opener passed in, so the opener sees the
        // new values without reloading.
        diaryBean?.id = diaryId
        diaryBean?.time = time
        diaryBean?.title = et_title.getText().toString()
        diaryBean?.content = et_content.getText().toString()
        diaryBean?.weatherBean = mWeatherBean
        diaryBean?.feelBean = mFeelBean
        diaryBean?.imageBean = mImageBean
        if (diaryBean != null) {
            DiaryHMUtils.insertDiary(diaryBean!!)
        }
        // The callback reports "add" both for a new diary and for a saved edit.
        editDiaryInterface?.edit("add")
        finish()
    }

    fun toSelectBg() {
        // When no image was picked this returns early and the default placeholder stays as it is.
        val beanSelect = mImageBean ?: return
        // Clearing the container's background and hiding the default layout leaves only the picked
        // icon visible.
        ll_img.setBackgroundResource(0)
        ll_default.visibility = View.GONE
        iv_select.visibility = View.VISIBLE
        iv_select.setImageResource(beanSelect.iconId)
    }

    fun toSelectFeel() {
        val beanSelect = mFeelBean ?: return
        // The bordered background and darker text mark the chip as chosen, replacing its empty
        // look.
        ll_select_feel.setBackgroundResource(R.drawable.shape_white_e8e8e8_15)
        iv_add_feel.setImageResource(beanSelect.iconId)
        tv_add_feel.text = beanSelect.name
        tv_add_feel.setTextColor(resources.getColor(R.color.color_333333))
    }

    fun toSelectWeather() {
        val bean = mWeatherBean ?: return
        ll_select_weather.setBackgroundResource(R.drawable.shape_white_e8e8e8_15)
        iv_add_weather.setImageResource(bean.iconId)
        tv_add_weather.text = bean.name
        tv_add_weather.setTextColor(resources.getColor(R.color.color_333333))
    }

    private fun toDialog() {
        // This condition covers new mode (id 0) and edit mode. A diary that is only being viewed
        // closes at once.
        if ((diaryBean != null && diaryBean!!.id == 0) || isEdit) {
            // The confirm dialog appears only when both title and content have text. For example,
            // title "a" with empty content closes the screen without asking.
            if (HMObjectUtils.isEmpty(et_title.getText().toString())) {
                finish()
                return
            }
            if (HMObjectUtils.isEmpty(et_content.getText().toString())) {
                finish()
                return
            }
            val dialog = DiaryOutDialogHM(this)
            dialog.setOnSelectClickListence(object : DiaryOutDialogHM.OnSelectClickListence {
                // Only the dialog's out callback closes the screen from here.
                override fun out() {
                    finish()
                }

            })
            dialog.show()
        } else {
            finish()
        }
    }

    private fun tosave() {
        // The mode test is the same as in toDialog, so save validates exactly when back would
        // prompt.
        if ((diaryBean != null && diaryBean!!.id == 0) || isEdit) {
            loadFull(this){
                // An empty title or content shows a toast and returns from the loadFull block,
                // leaving the screen open with nothing stored.
                if (HMObjectUtils.isEmpty(et_title.getText().toString())) {
                    Toast.makeText(this, "请编辑日记标题", Toast.LENGTH_SHORT).show()
                    return@loadFull
                }
                if (HMObjectUtils.isEmpty(et_content.getText().toString())) {
                    Toast.makeText(this, "请编辑日记内容", Toast.LENGTH_SHORT).show()
                    return@loadFull
                }
                toAddDiary()
            }

        } else {

           // In view mode the save icon does not save; it opens a dialog offering edit or delete.
           loadInter(this){
               val dialog = EditDiaryHMDialog(this)
               dialog.setOnSelectClickListener(object : EditDiaryHMDialog.OnSelectClickListener {
                   override fun onEdit() {
                       loadInter(this@WriteDiaryActivityHM){
                           // Setting isEdit switches later saves to the validate-and-store path.
                           // The icon and the inputs that initData disabled are turned back on.
                           isEdit = true
                           iv_save.setImageResource(R.mipmap.icon_diary_save)
                           et_title.setEnabled(true)
                           et_content.setEnabled(true)
                           ll_img.setEnabled(true)
                           ll_select_weather.setEnabled(true)
                           ll_select_feel.setEnabled(true)
                       }
                   }

                   override fun onDelete() {
                       loadInter(this@WriteDiaryActivityHM){

                           if (diaryBean != null) {
                               // The shared bean is passed to deleteDiaryList, the opener is told
                               // "delete", and the screen closes.
                               DiaryHMUtils.deleteDiaryList(diaryBean!!)
                           }
                           editDiaryInterface?.edit("delete")
                           finish()
                       }
                   }

               })
               dialog.show()
           }
        }
    }

    override fun initData() {
        // New mode leaves every input empty and enabled and shows the save icon.
        if (diaryBean != null && diaryBean!!.id == 0) {
            iv_save.setImageResource(R.mipmap.icon_diary_save)
            // If the list is empty the id is 1; if the list is not empty and the stored counter is
            // 7 the id is 8. The counter is written only when saving, so leaving without saving
            // does not use up a number.
            diaryId = if (DiaryHMUtils.getDiaryList().size == 0) {
                1
            } else {
                getDiaryId() + 1
            }
            time = diaryBean?.time
        } else {
            iv_save.setImageResource(R.mipmap.icon_diary_edit)
            diaryId = diaryBean?.id ?: 0
            time = diaryBean?.time
            title = diaryBean?.title
            content = diaryBean?.content
            mWeatherBean = diaryBean?.weatherBean
            mFeelBean = diaryBean?.feelBean
            // The image falls back to icon_bg_1, so toSelectBg always shows an image in view mode.
            // Weather and feel may stay null, in which case their views keep the empty look.
            mImageBean = diaryBean?.imageBean ?: ImageHMBean(R.mipmap.icon_bg_1)
            et_title.setText(title)
            et_content.setText(content)
            toSelectWeather()
            toSelectFeel()
            toSelectBg()
            //禁止输入
            et_title.setEnabled(false)
            // Every input stays disabled until onEdit enables them again.
            et_content.setEnabled(false)
            ll_img.setEnabled(false)
            ll_select_weather.setEnabled(false)
            ll_select_feel.setEnabled(false)
        }
        // A screen brought back after the process died has lost the static bean: no diary to show.
        if (time == null) {
            finish()
            return
        }
        // This reads time[1] as the month and time[2] as the day. A time of {_, 3, 8} shows
        // "3月8日".
        tv_date.text = time!![1].toString() + "月" + time!![2] + "日"
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // toDialog prompts or closes the screen itself, so the key stops here.
            toDialog()
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    override fun onDestroy() {
        super.onDestroy()
        // The static callback would keep the calling screen alive after both close.
        if (isFinishing) editDiaryInterface = null
    }
}
