// Stand-in for the kotlin-android-extensions synthetic views of activity_write_diary (that compiler
// plugin no longer exists): each property looks its view up on the activity.
package kotlinx.android.synthetic.main.activity_write_diary

import android.app.Activity
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.xd.camera.llusorybeauty.R

/**
 * Each read calls findViewById anew; the plugin's synthetic properties cache each view per
 * activity.
 */
val Activity.rl_write_top: RelativeLayout get() = findViewById(R.id.rl_write_top)
val Activity.tv_title: TextView get() = findViewById(R.id.tv_title)
val Activity.iv_back: ImageView get() = findViewById(R.id.iv_back)
val Activity.iv_save: ImageView get() = findViewById(R.id.iv_save)
val Activity.ll_img: LinearLayout get() = findViewById(R.id.ll_img)
val Activity.ll_select_weather: LinearLayout get() = findViewById(R.id.ll_select_weather)
val Activity.ll_select_feel: LinearLayout get() = findViewById(R.id.ll_select_feel)
val Activity.et_title: EditText get() = findViewById(R.id.et_title)
val Activity.et_content: EditText get() = findViewById(R.id.et_content)
val Activity.ll_default: TextView get() = findViewById(R.id.ll_default)
val Activity.iv_select: ImageView get() = findViewById(R.id.iv_select)
val Activity.iv_add_feel: ImageView get() = findViewById(R.id.iv_add_feel)
val Activity.tv_add_feel: TextView get() = findViewById(R.id.tv_add_feel)
val Activity.iv_add_weather: ImageView get() = findViewById(R.id.iv_add_weather)
val Activity.tv_add_weather: TextView get() = findViewById(R.id.tv_add_weather)
val Activity.tv_date: TextView get() = findViewById(R.id.tv_date)
