/*
 * Runs after a photo has been saved and updates the camera screen of the activity reached through
 * the callback. What it does depends on the activity's photographType and currentPhotographNumber.
 * In single mode it shows the saved image full screen and swaps the capture controls for return
 * and upload. In each grid mode it loads savedUri into the cell chosen by the counter, advances
 * the counter, and resizes and moves the activity's layoutParams to the next cell. On the last
 * cell it resets the counter to 0, hides the live preview and capture controls, and shows upload.
 * All state lives in the activity's fields, and savedUri must already hold the new photo when run
 * is called.
 */
package com.xd.camera.llusorybeauty.ui.camera

import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.camera.view.PreviewView
import com.bumptech.glide.Glide
import com.xd.camera.llusorybeauty.R

/**
 * Holds only the callback. Each run re-reads the mode and the counter from the activity, so the
 * same instance can be posted again after every shot. Because run changes view visibility and
 * starts Glide loads, it has to execute on the main thread. Every view it looks up must exist in
 * the activity's layout, since each lookup result is dereferenced at once.
 */
class OnImageSavedRunnable(private val callback: TakePictureCallback) : Runnable {

    /**
     * Tests photographType against 0 to 6 in turn, and each matching branch ends in return. Any
     * other value leaves the screen with only the left panel hidden. Inside a grid branch, a
     * currentPhotographNumber outside that mode's range still applies the size and shows the
     * completion panel, but it loads no image and leaves the counter unchanged.
     */
    override fun run() {
        // This is hidden before any mode check, so it happens for every saved photo, including
        // photos taken in a mode that matches no branch below.
        callback.activity.findViewById<LinearLayout>(R.id.home_camera_left_all).visibility = View.GONE
        /**
         * 单张拍摄
         * */
        if (callback.activity.photographType == 0) {
            // Single mode sets view state 1, while every grid branch below sets 3, so the value
            // records which kind of finished layout this run produced.
            callback.activity.currentViewState = 1
            // Glide loads savedUri asynchronously into the full-screen image view, so the picture
            // may appear only after the visibility changes below have already taken effect.
            Glide.with(callback.activity).load(callback.activity.savedUri).into(
                callback.activity.findViewById<ImageView>(R.id.home_camera_image_show)
            )
            /**
             * 根据布局的变动隐藏掉不需要的控件
             * */
            callback.activity.findViewById<ImageView>(R.id.home_camera_image_back).visibility = View.GONE
            callback.activity.findViewById<TextView>(R.id.home_camera_image_proportion).visibility = View.GONE
            callback.activity.findViewById<ImageView>(R.id.home_camera_image_switch).visibility = View.GONE
            callback.activity.findViewById<ImageView>(R.id.home_camera_image_take_picture).visibility = View.GONE
            // Single mode hides the same set of capture controls that every grid mode hides on its
            // last cell, except home_camera_mark, which only the grid modes hide.
            callback.activity.findViewById<LinearLayout>(R.id.ll_shuiyin).visibility = View.GONE
            callback.activity.findViewById<LinearLayout>(R.id.ll_weizhi).visibility = View.GONE

            // The live preview is hidden so the loaded photo is what remains on screen. Single
            // mode never touches layoutParams or currentPhotographNumber.
            callback.activity.findViewById<PreviewView>(R.id.home_camera_previewView).visibility = View.GONE
            // The completion panel, return and upload are shown last, which leaves the screen in
            // its finished state for a single shot.
            callback.activity.findViewById<RelativeLayout>(R.id.home_camera_complete_all).visibility = View.VISIBLE
            callback.activity.findViewById<TextView>(R.id.home_camera_image_return).visibility = View.VISIBLE
            callback.activity.findViewById<ImageView>(R.id.home_camera_image_upload).visibility = View.VISIBLE
            // Returns early so none of the grid branches runs for this photo.
            return
        }
        /**
         * 上下两格拍摄
         * */
        if (callback.activity.photographType == 1) {
            // Two stacked cells: each is full width and half height. The size is applied before
            // the counter check because it is the same for both shots.
            callback.activity.currentViewState = 3
            /**
             * 调整预览图片到合适的大小，展示 1/2的高
             * */
            callback.activity.layoutParams?.width = callback.activity.cameraSize.width
            // For a cameraSize of 1080 x 1920 this gives 1080 x 960. Integer division drops an odd
            // pixel, so a height of 1081 gives 540.
            callback.activity.layoutParams?.height = callback.activity.cameraSize.height / 2
            // The completion panel and return appear from the first shot of a grid onward, not
            // only once the grid is full.
            callback.activity.findViewById<RelativeLayout>(R.id.home_camera_complete_all).visibility = View.VISIBLE
            callback.activity.findViewById<TextView>(R.id.home_camera_image_return).visibility = View.VISIBLE
            // A counter of 0 means the top cell was just taken. A counter of 1 means the bottom
            // cell was just taken, which finishes the pair.
            if (callback.activity.currentPhotographNumber == 0) {
                // Advancing to 1 sends the next saved photo to the bottom-cell branch. The margin
                // set just after this line moves the params down by half the height, for example
                // 960 for a height of 1920; gravity is left as it was.
                callback.activity.currentPhotographNumber = 1
                /**
                 * 调整预览图片的位置
                 * 0-》上中位置 1-》下中位置
                 * */
                callback.activity.layoutParams?.topMargin = callback.activity.cameraSize.height / 2
                // The first photo goes into type_one_camera_image_1 inside cameraView. cameraView
                // must be non-null here, because casting a null result to ImageView with as
                // throws.
                Glide.with(callback.activity).load(callback.activity.savedUri)
                    .into(callback.activity.cameraView?.findViewById<View>(R.id.type_one_camera_image_1) as ImageView)
                /**
                 * 根据布局的变动隐藏掉不需要的控件
                 * */
                callback.activity.findViewById<ImageView>(R.id.home_camera_image_back).visibility = View.GONE
                callback.activity.findViewById<TextView>(R.id.home_camera_image_proportion).visibility = View.GONE
                // Between grid shots the switch control stays visible, while back, proportion and
                // upload stay hidden until the grid is full.
                callback.activity.findViewById<ImageView>(R.id.home_camera_image_switch).visibility = View.VISIBLE
                callback.activity.findViewById<ImageView>(R.id.home_camera_image_upload).visibility = View.GONE
            } else if (callback.activity.currentPhotographNumber == 1) {
                // Resetting to 0 makes the next saved photo start a new grid at the top cell.
                callback.activity.currentPhotographNumber = 0
                // The second photo fills type_one_camera_image_2, completing the pair.
                Glide.with(callback.activity).load(callback.activity.savedUri)
                    .into(callback.activity.cameraView?.findViewById<View>(R.id.type_one_camera_image_2) as ImageView)
                /**
                 * 根据布局的变动隐藏掉不需要的控件
                 * */
                callback.activity.findViewById<ImageView>(R.id.home_camera_image_back).visibility = View.GONE
                callback.activity.findViewById<TextView>(R.id.home_camera_image_proportion).visibility = View.GONE
                callback.activity.findViewById<ImageView>(R.id.home_camera_image_switch).visibility = View.GONE
                callback.activity.findViewById<ImageView>(R.id.home_camera_image_take_picture).visibility = View.GONE
                callback.activity.findViewById<LinearLayout>(R.id.ll_shuiyin).visibility = View.GONE
                callback.activity.findViewById<LinearLayout>(R.id.ll_weizhi).visibility = View.GONE
                // Last cell: besides the capture controls hidden in single mode, home_camera_mark
                // is hidden here too. The live preview is hidden and upload is shown.
                callback.activity.findViewById<FrameLayout>(R.id.home_camera_mark).visibility = View.GONE
                callback.activity.findViewById<PreviewView>(R.id.home_camera_previewView).visibility = View.GONE
                callback.activity.findViewById<ImageView>(R.id.home_camera_image_upload).visibility = View.VISIBLE
                // TOP gravity with a zero margin puts the params back at the top cell, ready for a
                // new grid. The width and height keep their half-height values.
                callback.activity.layoutParams?.gravity = Gravity.TOP
                callback.activity.layoutParams?.topMargin = 0
            }
            // Returns so the later mode checks are skipped.
            return
        }
        /**
         * 四宫格拍摄
         * */
        if (callback.activity.photographType == 2) {
            // Four-cell grid. Each cell is half width and half height, for example 540 x 960 for a
            // cameraSize of 1080 x 1920.
            callback.activity.currentViewState = 3
            /**
             * 调整预览图片到合适的大小，展示 1/2的高
             * */
            callback.activity.layoutParams?.width = callback.activity.cameraSize.width / 2
            callback.activity.layoutParams?.height = callback.activity.cameraSize.height / 2
            callback.activity.findViewById<RelativeLayout>(R.id.home_camera_complete_all).visibility = View.VISIBLE
            callback.activity.findViewById<TextView>(R.id.home_camera_image_return).visibility = View.VISIBLE
            // The counter walks from 0 to 3. Each branch stores the photo just taken in cell
            // counter + 1 and then places the params at the next cell, in the order given by the
            // comment below.
            if (callback.activity.currentPhotographNumber == 0) {
                callback.activity.currentPhotographNumber = 1
                /**
                 * 调整预览图片的位置
                 * 0-》右上位置 1-》左下位置 2-》右下位置 3-》左上位置
                 * */
                callback.activity.layoutParams?.gravity = Gravity.TOP or Gravity.END
                // TOP|END moves the params to the top right for the next shot. topMargin is not
                // changed in this branch, so it keeps its current value, which is 0 after a
                // completed grid. The first photo goes into type_two_camera_image_1.
                Glide.with(callback.activity).load(callback.activity.savedUri)
                    .into(callback.activity.cameraView?.findViewById<View>(R.id.type_two_camera_image_1) as ImageView)
                /**
                 * 根据布局的变动隐藏掉不需要的控件
                 * */
                callback.activity.findViewById<ImageView>(R.id.home_camera_image_back).visibility = View.GONE
                callback.activity.findViewById<TextView>(R.id.home_camera_image_proportion).visibility = View.GONE
                callback.activity.findViewById<ImageView>(R.id.home_camera_image_switch).visibility = View.VISIBLE
                callback.activity.findViewById<ImageView>(R.id.home_camera_image_upload).visibility = View.GONE
            } else if (callback.activity.currentPhotographNumber == 1) {
                // The next cell is bottom left. The margin is half the height, and START replaces
                // the TOP|END gravity set after the first shot.
                callback.activity.currentPhotographNumber = 2
                /**
                 * 调整预览图片的位置
                 * 0-》右上位置 1-》左下位置 2-》右下位置 3-》左上位置
                 * */
                callback.activity.layoutParams?.topMargin = callback.activity.cameraSize.height / 2
                callback.activity.layoutParams?.gravity = Gravity.START
                // The second photo fills type_two_camera_image_2.
                Glide.with(callback.activity).load(callback.activity.savedUri)
                    .into(callback.activity.cameraView?.findViewById<View>(R.id.type_two_camera_image_2) as ImageView)
                /**
                 * 根据布局的变动隐藏掉不需要的控件
                 * */
                callback.activity.findViewById<ImageView>(R.id.home_camera_image_back).visibility = View.GONE
                callback.activity.findViewById<TextView>(R.id.home_camera_image_proportion).visibility = View.GONE
                callback.activity.findViewById<ImageView>(R.id.home_camera_image_switch).visibility = View.VISIBLE
                callback.activity.findViewById<ImageView>(R.id.home_camera_image_upload).visibility = View.GONE
            } else if (callback.activity.currentPhotographNumber == 2) {
                // The next cell is bottom right. The half-height margin is written again and
                // gravity becomes END, so only the horizontal side changes compared with the
                // previous cell.
                callback.activity.currentPhotographNumber = 3
                /**
                 * 调整预览图片的位置
                 * 0-》右上位置 1-》左下位置 2-》右下位置 3-》左上位置
                 * */
                callback.activity.layoutParams?.topMargin = callback.activity.cameraSize.height / 2
                callback.activity.layoutParams?.gravity = Gravity.END
                // The third photo fills type_two_camera_image_3.
                Glide.with(callback.activity).load(callback.activity.savedUri)
                    .into(callback.activity.cameraView?.findViewById<View>(R.id.type_two_camera_image_3) as ImageView)
                /**
                 * 根据布局的变动隐藏掉不需要的控件
                 * */
                callback.activity.findViewById<ImageView>(R.id.home_camera_image_back).visibility = View.GONE
                callback.activity.findViewById<TextView>(R.id.home_camera_image_proportion).visibility = View.GONE
                callback.activity.findViewById<ImageView>(R.id.home_camera_image_switch).visibility = View.VISIBLE
                callback.activity.findViewById<ImageView>(R.id.home_camera_image_upload).visibility = View.GONE
            } else if (callback.activity.currentPhotographNumber == 3) {
                // The fourth photo completes the grid, so the counter goes back to 0 for a new
                // round.
                callback.activity.currentPhotographNumber = 0
                // The last photo fills type_two_camera_image_4.
                Glide.with(callback.activity).load(callback.activity.savedUri)
                    .into(callback.activity.cameraView?.findViewById<View>(R.id.type_two_camera_image_4) as ImageView)
                /**
                 * 根据布局的变动隐藏掉不需要的控件
                 * */
                callback.activity.findViewById<ImageView>(R.id.home_camera_image_back).visibility = View.GONE
                callback.activity.findViewById<TextView>(R.id.home_camera_image_proportion).visibility = View.GONE
                callback.activity.findViewById<ImageView>(R.id.home_camera_image_switch).visibility = View.GONE
                callback.activity.findViewById<ImageView>(R.id.home_camera_image_take_picture).visibility = View.GONE
                callback.activity.findViewById<LinearLayout>(R.id.ll_shuiyin).visibility = View.GONE
                callback.activity.findViewById<LinearLayout>(R.id.ll_weizhi).visibility = View.GONE
                // Grid complete: the capture controls, home_camera_mark and the live preview are
                // hidden, and upload becomes the available action.
                callback.activity.findViewById<FrameLayout>(R.id.home_camera_mark).visibility = View.GONE
                callback.activity.findViewById<PreviewView>(R.id.home_camera_previewView).visibility = View.GONE
                callback.activity.findViewById<ImageView>(R.id.home_camera_image_upload).visibility = View.VISIBLE
                // TOP|START with a zero margin returns the params to the top-left cell. The
                // half-by-half size still matches that cell.
                callback.activity.layoutParams?.gravity = Gravity.TOP or Gravity.START
                callback.activity.layoutParams?.topMargin = 0
            }
            return
        }
        /**
         * 左右两格拍摄
         * */
        if (callback.activity.photographType == 3) {
            // Two side-by-side cells. Each is half width and full height, for example 540 x 1920
            // for a cameraSize of 1080 x 1920.
            callback.activity.currentViewState = 3
            /**
             * 调整预览图片到合适的大小，展示 1/2的宽
             * */
            callback.activity.layoutParams?.width = callback.activity.cameraSize.width / 2
            callback.activity.layoutParams?.height = callback.activity.cameraSize.height
            callback.activity.findViewById<RelativeLayout>(R.id.home_camera_complete_all).visibility = View.VISIBLE
            callback.activity.findViewById<TextView>(R.id.home_camera_image_return).visibility = View.VISIBLE
            // A counter of 0 means the left cell was just taken. END moves the params to the right
            // half. No margin is needed because each cell spans the full height.
            if (callback.activity.currentPhotographNumber == 0) {
                callback.activity.currentPhotographNumber = 1
                /**
                 * 调整预览图片的位置
                 * 0-》右 1-》左
                 * */
                callback.activity.layoutParams?.gravity = Gravity.END
                // The first photo fills type_three_camera_image_1.
                Glide.with(callback.activity).load(callback.activity.savedUri)
                    .into(callback.activity.cameraView?.findViewById<View>(R.id.type_three_camera_image_1) as ImageView)
                /**
                 * 根据布局的变动隐藏掉不需要的控件
                 * */
                callback.activity.findViewById<ImageView>(R.id.home_camera_image_back).visibility = View.GONE
                callback.activity.findViewById<TextView>(R.id.home_camera_image_proportion).visibility = View.GONE
                callback.activity.findViewById<ImageView>(R.id.home_camera_image_switch).visibility = View.VISIBLE
                callback.activity.findViewById<ImageView>(R.id.home_camera_image_upload).visibility = View.GONE
            } else if (callback.activity.currentPhotographNumber == 1) {
                // The second photo completes the pair, and the counter resets to 0.
                callback.activity.currentPhotographNumber = 0
                // The right-hand photo fills type_three_camera_image_2.
                Glide.with(callback.activity).load(callback.activity.savedUri)
                    .into(callback.activity.cameraView?.findViewById<View>(R.id.type_three_camera_image_2) as ImageView)
                /**
                 * 根据布局的变动隐藏掉不需要的控件
                 * */
                callback.activity.findViewById<ImageView>(R.id.home_camera_image_back).visibility = View.GONE
                callback.activity.findViewById<TextView>(R.id.home_camera_image_proportion).visibility = View.GONE
                callback.activity.findViewById<ImageView>(R.id.home_camera_image_switch).visibility = View.GONE
                callback.activity.findViewById<ImageView>(R.id.home_camera_image_take_picture).visibility = View.GONE
                callback.activity.findViewById<LinearLayout>(R.id.ll_shuiyin).visibility = View.GONE
                callback.activity.findViewById<LinearLayout>(R.id.ll_weizhi).visibility = View.GONE
                callback.activity.findViewById<FrameLayout>(R.id.home_camera_mark).visibility = View.GONE
                callback.activity.findViewById<PreviewView>(R.id.home_camera_previewView).visibility = View.GONE
                callback.activity.findViewById<ImageView>(R.id.home_camera_image_upload).visibility = View.VISIBLE
                // START with a zero margin puts the params back on the left half for the next
                // grid.
                callback.activity.layoutParams?.gravity = Gravity.START
                callback.activity.layoutParams?.topMargin = 0
            }
            return
        }
        /**
         * 上中下三格拍摄
         * */
        if (callback.activity.photographType == 4) {
            // Three stacked rows. Each row is full width and one third of the height.
            callback.activity.currentViewState = 3
            /**
             * 调整预览图片到合适的大小，展示 1/3的高
             * */
            callback.activity.layoutParams?.width = callback.activity.cameraSize.width
            // A height of 1920 gives rows of 640. A height of 1001 gives rows of 333, leaving two
            // pixels uncovered.
            callback.activity.layoutParams?.height = callback.activity.cameraSize.height / 3
            callback.activity.findViewById<RelativeLayout>(R.id.home_camera_complete_all).visibility = View.VISIBLE
            callback.activity.findViewById<TextView>(R.id.home_camera_image_return).visibility = View.VISIBLE
            // The counter walks from 0 to 2: top, middle, bottom.
            if (callback.activity.currentPhotographNumber == 0) {
                // After the top row, a margin of one third of the height moves the params down to
                // the middle row; gravity is not changed here.
                callback.activity.currentPhotographNumber = 1
                /**
                 * 调整预览图片的位置
                 * 0-》中间位置 1-》下方位置
                 * */
                callback.activity.layoutParams?.topMargin = callback.activity.cameraSize.height / 3
                // The first photo fills type_four_camera_image_1.
                Glide.with(callback.activity).load(callback.activity.savedUri)
                    .into(callback.activity.cameraView?.findViewById<View>(R.id.type_four_camera_image_1) as ImageView)
                /**
                 * 根据布局的变动隐藏掉不需要的控件
                 * */
                callback.activity.findViewById<ImageView>(R.id.home_camera_image_back).visibility = View.GONE
                callback.activity.findViewById<TextView>(R.id.home_camera_image_proportion).visibility = View.GONE
                callback.activity.findViewById<ImageView>(R.id.home_camera_image_switch).visibility = View.VISIBLE
                callback.activity.findViewById<ImageView>(R.id.home_camera_image_upload).visibility = View.GONE
            } else if (callback.activity.currentPhotographNumber == 1) {
                // After the middle row, the margin becomes height / 3 * 2. The division runs
                // first, so 1001 gives 333 * 2 = 666, exactly two rows, rather than 2002 / 3 =
                // 667.
                callback.activity.currentPhotographNumber = 2
                /**
                 * 调整预览图片的位置
                 * 0-》中间位置 1-》下方位置
                 * */
                callback.activity.layoutParams?.topMargin = callback.activity.cameraSize.height / 3 * 2
                // The second photo fills type_four_camera_image_2.
                Glide.with(callback.activity).load(callback.activity.savedUri)
                    .into(callback.activity.cameraView?.findViewById<View>(R.id.type_four_camera_image_2) as ImageView)
                /**
                 * 根据布局的变动隐藏掉不需要的控件
                 * */
                callback.activity.findViewById<ImageView>(R.id.home_camera_image_back).visibility = View.GONE
                callback.activity.findViewById<TextView>(R.id.home_camera_image_proportion).visibility = View.GONE
                callback.activity.findViewById<ImageView>(R.id.home_camera_image_switch).visibility = View.VISIBLE
                callback.activity.findViewById<ImageView>(R.id.home_camera_image_upload).visibility = View.GONE
                // Gravity is set to START after the load call, while the margin was set before it.
                // Both writes reach the params before the next shot.
                callback.activity.layoutParams?.gravity = Gravity.START
            } else if (callback.activity.currentPhotographNumber == 2) {
                // The third photo completes the strip, and the counter resets to 0.
                callback.activity.currentPhotographNumber = 0
                // The bottom photo fills type_four_camera_image_3.
                Glide.with(callback.activity).load(callback.activity.savedUri)
                    .into(callback.activity.cameraView?.findViewById<View>(R.id.type_four_camera_image_3) as ImageView)
                /**
                 * 根据布局的变动隐藏掉不需要的控件
                 * */
                callback.activity.findViewById<ImageView>(R.id.home_camera_image_back).visibility = View.GONE
                callback.activity.findViewById<TextView>(R.id.home_camera_image_proportion).visibility = View.GONE
                callback.activity.findViewById<ImageView>(R.id.home_camera_image_switch).visibility = View.GONE
                callback.activity.findViewById<ImageView>(R.id.home_camera_image_take_picture).visibility = View.GONE
                callback.activity.findViewById<LinearLayout>(R.id.ll_shuiyin).visibility = View.GONE
                callback.activity.findViewById<LinearLayout>(R.id.ll_weizhi).visibility = View.GONE
                callback.activity.findViewById<FrameLayout>(R.id.home_camera_mark).visibility = View.GONE
                callback.activity.findViewById<PreviewView>(R.id.home_camera_previewView).visibility = View.GONE
                callback.activity.findViewById<ImageView>(R.id.home_camera_image_upload).visibility = View.VISIBLE
                // TOP with a zero margin returns the params to the first row. The one-third height
                // stays as it is.
                callback.activity.layoutParams?.gravity = Gravity.TOP
                callback.activity.layoutParams?.topMargin = 0
            }
            return
        }
        /**
         * 一上两下三格拍摄
         * */
        if (callback.activity.photographType == 5) {
            // One cell on top and two below. Unlike the other grids, the size is set inside each
            // counter branch, because the top cell is full width while the bottom cells are half
            // width.
            callback.activity.currentViewState = 3
            callback.activity.findViewById<RelativeLayout>(R.id.home_camera_complete_all).visibility = View.VISIBLE
            callback.activity.findViewById<TextView>(R.id.home_camera_image_return).visibility = View.VISIBLE
            // A counter of 0 means the top cell was just taken, so the params shrink to the
            // half-by-half shape of the bottom cells.
            if (callback.activity.currentPhotographNumber == 0) {
                /**
                 * 调整预览图片到合适的大小，展示 1/2的高
                 * */
                callback.activity.layoutParams?.width = callback.activity.cameraSize.width / 2
                callback.activity.layoutParams?.height = callback.activity.cameraSize.height / 2
                // Only this mode also assigns the activity's layoutParams to the live preview. The
                // assignment happens before gravity and margin are written in this branch.
                callback.activity.findViewById<PreviewView>(R.id.home_camera_previewView).layoutParams = callback.activity.layoutParams
                // Advancing to 1 routes the next photo to the bottom-right branch. The lines below
                // place the params at the bottom left, using START and a half-height margin such
                // as 960 for a height of 1920.
                callback.activity.currentPhotographNumber = 1
                /**
                 * 调整预览图片的位置
                 * 0-》左下位置 1-》右下位置
                 * */
                callback.activity.layoutParams?.gravity = Gravity.START
                callback.activity.layoutParams?.topMargin = callback.activity.cameraSize.height / 2
                // The top photo fills type_five_camera_image_1.
                Glide.with(callback.activity).load(callback.activity.savedUri)
                    .into(callback.activity.cameraView?.findViewById<View>(R.id.type_five_camera_image_1) as ImageView)
                /**
                 * 根据布局的变动隐藏掉不需要的控件
                 * */
                callback.activity.findViewById<ImageView>(R.id.home_camera_image_back).visibility = View.GONE
                callback.activity.findViewById<TextView>(R.id.home_camera_image_proportion).visibility = View.GONE
                callback.activity.findViewById<ImageView>(R.id.home_camera_image_switch).visibility = View.VISIBLE
                callback.activity.findViewById<ImageView>(R.id.home_camera_image_upload).visibility = View.GONE
            } else if (callback.activity.currentPhotographNumber == 1) {
                /**
                 * 调整预览图片到合适的大小，展示 1/2的高
                 * */
                callback.activity.layoutParams?.width = callback.activity.cameraSize.width / 2
                callback.activity.layoutParams?.height = callback.activity.cameraSize.height / 2
                // The params are assigned to the live preview again, at the same size as in the
                // previous branch.
                callback.activity.findViewById<PreviewView>(R.id.home_camera_previewView).layoutParams = callback.activity.layoutParams
                // Advancing to 2 marks the last shot as pending. The next cell is bottom right,
                // with END gravity and the same half-height margin.
                callback.activity.currentPhotographNumber = 2
                /**
                 * 调整预览图片的位置
                 * 0-》左下位置 1-》右下位置
                 * */
                callback.activity.layoutParams?.gravity = Gravity.END
                callback.activity.layoutParams?.topMargin = callback.activity.cameraSize.height / 2
                // The bottom-left photo fills type_five_camera_image_2.
                Glide.with(callback.activity).load(callback.activity.savedUri)
                    .into(callback.activity.cameraView?.findViewById<View>(R.id.type_five_camera_image_2) as ImageView)
                /**
                 * 根据布局的变动隐藏掉不需要的控件
                 * */
                callback.activity.findViewById<ImageView>(R.id.home_camera_image_back).visibility = View.GONE
                callback.activity.findViewById<TextView>(R.id.home_camera_image_proportion).visibility = View.GONE
                callback.activity.findViewById<ImageView>(R.id.home_camera_image_switch).visibility = View.VISIBLE
                callback.activity.findViewById<ImageView>(R.id.home_camera_image_upload).visibility = View.GONE
            } else if (callback.activity.currentPhotographNumber == 2) {
                // The bottom-right photo completes the layout, and the counter resets to 0.
                callback.activity.currentPhotographNumber = 0
                // The third photo fills type_five_camera_image_3.
                Glide.with(callback.activity).load(callback.activity.savedUri)
                    .into(callback.activity.cameraView?.findViewById<View>(R.id.type_five_camera_image_3) as ImageView)
                /**
                 * 根据布局的变动隐藏掉不需要的控件
                 * */
                callback.activity.findViewById<ImageView>(R.id.home_camera_image_back).visibility = View.GONE
                callback.activity.findViewById<TextView>(R.id.home_camera_image_proportion).visibility = View.GONE
                callback.activity.findViewById<ImageView>(R.id.home_camera_image_switch).visibility = View.GONE
                callback.activity.findViewById<ImageView>(R.id.home_camera_image_take_picture).visibility = View.GONE
                callback.activity.findViewById<LinearLayout>(R.id.ll_shuiyin).visibility = View.GONE
                callback.activity.findViewById<LinearLayout>(R.id.ll_weizhi).visibility = View.GONE
                callback.activity.findViewById<FrameLayout>(R.id.home_camera_mark).visibility = View.GONE
                callback.activity.findViewById<PreviewView>(R.id.home_camera_previewView).visibility = View.GONE
                callback.activity.findViewById<ImageView>(R.id.home_camera_image_upload).visibility = View.VISIBLE
                // TOP with a zero margin, then full width and half height, restore the top cell's
                // shape, for example 1080 x 960 for 1080 x 1920.
                callback.activity.layoutParams?.gravity = Gravity.TOP
                callback.activity.layoutParams?.topMargin = 0

                /**
                 * 调整预览图片到合适的大小，展示 1/2的高
                 * */
                callback.activity.layoutParams?.width = callback.activity.cameraSize.width
                callback.activity.layoutParams?.height = callback.activity.cameraSize.height / 2
                // The restored params are assigned to the live preview so that it matches the top
                // cell for the next round.
                callback.activity.findViewById<PreviewView>(R.id.home_camera_previewView).layoutParams = callback.activity.layoutParams

            }
            // Returns so the six-cell check is skipped.
            return
        }
        /**
         * 六宫格拍摄
         * */
        if (callback.activity.photographType == 6) {
            // Six-cell grid: two columns by three rows.
            callback.activity.currentViewState = 3
            /**
             * 调整预览图片到合适的大小，展示 1/3的高
             * */
            callback.activity.layoutParams?.width = callback.activity.cameraSize.width / 2
            // Each cell is half width and one third of the height, for example 540 x 640 for a
            // cameraSize of 1080 x 1920.
            callback.activity.layoutParams?.height = callback.activity.cameraSize.height / 3
            callback.activity.findViewById<RelativeLayout>(R.id.home_camera_complete_all).visibility = View.VISIBLE
            callback.activity.findViewById<TextView>(R.id.home_camera_image_return).visibility = View.VISIBLE
            // The counter walks from 0 to 5. Cells fill row by row, left then right, and after
            // each photo the params move to the next cell in the order listed below.
            if (callback.activity.currentPhotographNumber == 0) {
                callback.activity.currentPhotographNumber = 1
                /**
                 * 调整预览图片的位置
                 * 0-》右上位置 1-》中左位置 2-》中右位置 3-》下左位置 4-》下右位置
                 * */
                callback.activity.layoutParams?.gravity = Gravity.TOP or Gravity.END
                // TOP|END moves the params to the top right without changing the margin. The first
                // photo fills type_six_camera_image_1.
                Glide.with(callback.activity).load(callback.activity.savedUri)
                    .into(callback.activity.cameraView?.findViewById<View>(R.id.type_six_camera_image_1) as ImageView)
                /**
                 * 根据布局的变动隐藏掉不需要的控件
                 * */
                callback.activity.findViewById<ImageView>(R.id.home_camera_image_back).visibility = View.GONE
                callback.activity.findViewById<TextView>(R.id.home_camera_image_proportion).visibility = View.GONE
                callback.activity.findViewById<ImageView>(R.id.home_camera_image_switch).visibility = View.VISIBLE
                callback.activity.findViewById<ImageView>(R.id.home_camera_image_upload).visibility = View.GONE
            } else if (callback.activity.currentPhotographNumber == 1) {
                // The next cell is middle left. The margin is one third of the height, for example
                // 640, and gravity is START.
                callback.activity.currentPhotographNumber = 2
                /**
                 * 调整预览图片的位置
                 * 0-》右上位置 1-》中左位置 2-》中右位置 3-》下左位置 4-》下右位置
                 * */
                callback.activity.layoutParams?.topMargin = callback.activity.cameraSize.height / 3
                callback.activity.layoutParams?.gravity = Gravity.START
                // The second photo fills type_six_camera_image_2.
                Glide.with(callback.activity).load(callback.activity.savedUri)
                    .into(callback.activity.cameraView?.findViewById<View>(R.id.type_six_camera_image_2) as ImageView)
                /**
                 * 根据布局的变动隐藏掉不需要的控件
                 * */
                callback.activity.findViewById<ImageView>(R.id.home_camera_image_back).visibility = View.GONE
                callback.activity.findViewById<TextView>(R.id.home_camera_image_proportion).visibility = View.GONE
                callback.activity.findViewById<ImageView>(R.id.home_camera_image_switch).visibility = View.VISIBLE
                callback.activity.findViewById<ImageView>(R.id.home_camera_image_upload).visibility = View.GONE
            } else if (callback.activity.currentPhotographNumber == 2) {
                // The next cell is middle right. The one-third margin stays and gravity becomes
                // END.
                callback.activity.currentPhotographNumber = 3
                /**
                 * 调整预览图片的位置
                 * 0-》右上位置 1-》中左位置 2-》中右位置 3-》下左位置 4-》下右位置
                 * */
                callback.activity.layoutParams?.topMargin = callback.activity.cameraSize.height / 3
                callback.activity.layoutParams?.gravity = Gravity.END
                // The third photo fills type_six_camera_image_3.
                Glide.with(callback.activity).load(callback.activity.savedUri)
                    .into(callback.activity.cameraView?.findViewById<View>(R.id.type_six_camera_image_3) as ImageView)
                /**
                 * 根据布局的变动隐藏掉不需要的控件
                 * */
                callback.activity.findViewById<ImageView>(R.id.home_camera_image_back).visibility = View.GONE
                callback.activity.findViewById<TextView>(R.id.home_camera_image_proportion).visibility = View.GONE
                callback.activity.findViewById<ImageView>(R.id.home_camera_image_switch).visibility = View.VISIBLE
                callback.activity.findViewById<ImageView>(R.id.home_camera_image_upload).visibility = View.GONE
            } else if (callback.activity.currentPhotographNumber == 3) {
                // The next cell is bottom left. The margin is height / 3 * 2, for example 1280 for
                // a height of 1920, and gravity is START.
                callback.activity.currentPhotographNumber = 4
                /**
                 * 调整预览图片的位置
                 * 0-》右上位置 1-》中左位置 2-》中右位置 3-》下左位置 4-》下右位置
                 * */
                callback.activity.layoutParams?.topMargin = callback.activity.cameraSize.height / 3 * 2
                callback.activity.layoutParams?.gravity = Gravity.START
                // The fourth photo fills type_six_camera_image_4.
                Glide.with(callback.activity).load(callback.activity.savedUri)
                    .into(callback.activity.cameraView?.findViewById<View>(R.id.type_six_camera_image_4) as ImageView)
                /**
                 * 根据布局的变动隐藏掉不需要的控件
                 * */
                callback.activity.findViewById<ImageView>(R.id.home_camera_image_back).visibility = View.GONE
                callback.activity.findViewById<TextView>(R.id.home_camera_image_proportion).visibility = View.GONE
                callback.activity.findViewById<ImageView>(R.id.home_camera_image_switch).visibility = View.VISIBLE
                callback.activity.findViewById<ImageView>(R.id.home_camera_image_upload).visibility = View.GONE
            } else if (callback.activity.currentPhotographNumber == 4) {
                // The next cell is bottom right. The two-thirds margin stays and gravity becomes
                // END.
                callback.activity.currentPhotographNumber = 5
                /**
                 * 调整预览图片的位置
                 * 0-》右上位置 1-》中左位置 2-》中右位置 3-》下左位置 4-》下右位置
                 * */
                callback.activity.layoutParams?.topMargin = callback.activity.cameraSize.height / 3 * 2
                callback.activity.layoutParams?.gravity = Gravity.END
                // The fifth photo fills type_six_camera_image_5.
                Glide.with(callback.activity).load(callback.activity.savedUri)
                    .into(callback.activity.cameraView?.findViewById<View>(R.id.type_six_camera_image_5) as ImageView)
                /**
                 * 根据布局的变动隐藏掉不需要的控件
                 * */
                callback.activity.findViewById<ImageView>(R.id.home_camera_image_back).visibility = View.GONE
                callback.activity.findViewById<TextView>(R.id.home_camera_image_proportion).visibility = View.GONE
                callback.activity.findViewById<ImageView>(R.id.home_camera_image_switch).visibility = View.VISIBLE
                callback.activity.findViewById<ImageView>(R.id.home_camera_image_upload).visibility = View.GONE
            } else if (callback.activity.currentPhotographNumber == 5) {
                // The sixth photo completes the grid, and the counter resets to 0.
                callback.activity.currentPhotographNumber = 0
                // The last photo fills type_six_camera_image_6.
                Glide.with(callback.activity).load(callback.activity.savedUri)
                    .into(callback.activity.cameraView?.findViewById<View>(R.id.type_six_camera_image_6) as ImageView)
                /**
                 * 根据布局的变动隐藏掉不需要的控件
                 * */
                callback.activity.findViewById<ImageView>(R.id.home_camera_image_back).visibility = View.GONE
                callback.activity.findViewById<TextView>(R.id.home_camera_image_proportion).visibility = View.GONE
                callback.activity.findViewById<ImageView>(R.id.home_camera_image_switch).visibility = View.GONE
                callback.activity.findViewById<ImageView>(R.id.home_camera_image_take_picture).visibility = View.GONE
                callback.activity.findViewById<LinearLayout>(R.id.ll_shuiyin).visibility = View.GONE
                callback.activity.findViewById<LinearLayout>(R.id.ll_weizhi).visibility = View.GONE
                callback.activity.findViewById<FrameLayout>(R.id.home_camera_mark).visibility = View.GONE
                callback.activity.findViewById<PreviewView>(R.id.home_camera_previewView).visibility = View.GONE
                callback.activity.findViewById<ImageView>(R.id.home_camera_image_upload).visibility = View.VISIBLE
                // TOP|START with a zero margin return the params to the top-left cell, which keeps
                // the half-by-third size.
                callback.activity.layoutParams?.gravity = Gravity.TOP or Gravity.START
                callback.activity.layoutParams?.topMargin = 0
            }
            // Returns after the six-cell grid. A photographType above 6 reaches the end of run
            // with only the left panel hidden.
            return
        }
    }
}
