/*
 * Builds the home screen, where initView finds each button in the layout and attaches a handler
 * that opens another screen. Some handlers go through toCamera, which sends a numeric contentType
 * extra to HMCameraNewActivity. Others store a code in pos and pass it through showPopup and
 * toComin to HMFunctionalDisplayActivity under the same extra. The storage-permission path asks
 * the system only once, remembered by an MMKV flag. onActivityResult passes a returned Photo on to
 * HMTensileActivity.
 */
package com.xd.camera.llusorybeauty.ui.home

import android.Manifest
import android.annotation.SuppressLint
import android.content.Intent
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import com.tbruyelle.rxpermissions2.Permission
import com.tbruyelle.rxpermissions2.RxPermissions
import com.umeng.analytics.MobclickAgent
import com.xd.camera.llusorybeauty.R
import com.xd.camera.llusorybeauty.dao.Photo
import com.xd.camera.llusorybeauty.dialog.UseSpecialEffectDialogHM
import com.xd.camera.llusorybeauty.ext.loadInter
import com.xd.camera.llusorybeauty.ui.base.BaseHMFragment
import com.xd.camera.llusorybeauty.ui.camera.HMCameraNewActivity
import com.xd.camera.llusorybeauty.ui.camera.HMHomeCameraActivity
import com.xd.camera.llusorybeauty.ui.camera.XMChoosePictureBaseActivity
import com.xd.camera.llusorybeauty.ui.huoshan.HMPermissionsTipDialogHM
import com.xd.camera.llusorybeauty.ui.huoshan.page.HMFunctionalDisplayActivity
import com.xd.camera.llusorybeauty.ui.mine.HMProtectActivity
import com.xd.camera.llusorybeauty.util.HMMmkvUtil
import com.xd.camera.llusorybeauty.util.HMPermissionUtil
import com.xd.camera.llusorybeauty.util.HMRxUtils
import com.xd.camera.llusorybeauty.util.HMStatusBarUtil

import io.reactivex.functions.Consumer

import org.jetbrains.anko.internals.AnkoInternals

class HMHomeFragment : BaseHMFragment(){
    /**
     * Replaced with a new instance on every showPermissionDialog call, so it holds only the most
     * recently shown dialog.
     */
    private var wmPermissionsDialog: HMPermissionsTipDialogHM? =null
    var wmUseSpecialEffectDialog: UseSpecialEffectDialogHM? =null
    /**
     * Starts at 1 and is overwritten by each showPopup handler right before it is passed on, so it
     * only ever holds the latest code.
     */
    private var pos = 1
    /**
     * The same pair is requested together in the first-run branch and checked together on later
     * calls.
     */
    val storagePermissions = arrayOf(
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE
    )

    /**
     * Sends the user to the picture chooser when storage access is granted, and otherwise to the
     * settings dialog.
     */
    @SuppressLint("CheckResult")
    private fun checkAndRequestPermission(position: Int) {
        // The flag is written before the system answers, so every later call skips the system
        // prompt and only checks the current grant.
        if (!HMMmkvUtil.getBoolean("isHomeFragmentReqPer")) {
            HMMmkvUtil.set("isHomeFragmentReqPer", true)
            val rxPermissions = RxPermissions(this)
            // requestEachCombined merges both permissions into one Permission result, whose
            // granted field is true only if every requested permission was granted.
            rxPermissions.requestEachCombined(*storagePermissions)
                .subscribe(object : Consumer<Permission> {
                override fun accept(permission: Permission?) {
                    if (permission!!.granted) {
                        toEditType()
                    } else if (permission.shouldShowRequestPermissionRationale) {
                        showPermissionDialog()
                    } else {
                        showPermissionDialog()
                    }
                }
            })
        } else {
            // A user who denied access on the first run lands here and gets the settings dialog
            // without a new system prompt.
            if (HMPermissionUtil.isGran(storagePermissions, requireActivity())) {
                toEditType()
            } else {
                showPermissionDialog()
            }
        }
    }

    /**
     * 跳转到去相机页面
     */
    private fun toCamera(type: Int) {
        // The activity is started inside the loadInter block, so the launch happens only when
        // loadInter runs that block.
        requireActivity().loadInter {
            val intent = Intent(requireContext(), HMCameraNewActivity::class.java)
            intent.putExtra("contentType", type)
            startActivity(intent)
        }
    }

    /**
     * Only type reaches the next screen; flag and fromType are not read here.
     */
    @SuppressLint("CheckResult")
    private fun toComin(type: Int, flag: Boolean,fromType:Int=0) {
        toFunctionalDisplayActivity(type)
    }

    /**
     * Opens the picture chooser through loadInter, in the same way toCamera opens the camera.
     */
    private fun toEditType() {
        requireActivity().loadInter {
            val intent = Intent(requireActivity(), XMChoosePictureBaseActivity::class.java)
            startActivity(intent)
        }
    }

    /**
     * Starts the screen at once, with type stored under contentType, the same key toCamera uses.
     */
    private fun toFunctionalDisplayActivity(type: Int) {
        val intent = Intent(requireActivity(), HMFunctionalDisplayActivity::class.java)
        intent.putExtra("contentType", type)
        startActivity(intent)
    }

    override fun setLayoutResId(): Int {
        return R.layout.duod_fragment_home_sup
    }

    override fun initData() {

    }

    override fun initView() {
        // Views are looked up through requireView, so this must run after the fragment's view
        // exists; requireView throws otherwise.
        HMStatusBarUtil.setMargin(requireActivity(), requireView().findViewById<RelativeLayout>(R.id.rl_top_title))
        // Each button gets its handler through HMRxUtils.doubleClick; the settings button also
        // logs the cssmw_setting event before opening HMProtectActivity.
        HMRxUtils.doubleClick(requireView().findViewById<ImageView>(R.id.iv_mine),object : HMRxUtils.OnEvent {
            override fun onEventClick() {
                MobclickAgent.onEvent(requireActivity(), "cssmw_setting")
                requireActivity().loadInter {
                    AnkoInternals.internalStartActivity(requireActivity(), HMProtectActivity::class.java, arrayOf())
                }
            }

        })

        HMRxUtils.doubleClick(requireView().findViewById<TextView>(R.id.tv_take_photo),object : HMRxUtils.OnEvent {
            override fun onEventClick() {
                requireActivity().loadInter {
                    startActivity(Intent(requireActivity(), HMHomeCameraActivity::class.java))
                }
            }

        })

        HMRxUtils.doubleClick(requireView().findViewById<ImageView>(R.id.tv_yyzzhy),object : HMRxUtils.OnEvent {
            override fun onEventClick() {
                toCamera(4)
            }

        })

        HMRxUtils.doubleClick(requireView().findViewById<ImageView>(R.id.tv_hjsb),object : HMRxUtils.OnEvent {
            override fun onEventClick() {
                toCamera(3)
            }

        })

        HMRxUtils.doubleClick(requireView().findViewById<ImageView>(R.id.ll_clsb),object : HMRxUtils.OnEvent {
            override fun onEventClick() {
                toCamera(7)
            }

        })

        HMRxUtils.doubleClick(requireView().findViewById<ImageView>(R.id.iv_dbsb),object : HMRxUtils.OnEvent {
            override fun onEventClick() {
                toCamera(10)
            }

        })

        HMRxUtils.doubleClick(requireView().findViewById<ImageView>(R.id.iv_lzp),object : HMRxUtils.OnEvent {
            override fun onEventClick() {
                // For example, this button sets pos to 12, and showPopup(12) then opens
                // HMFunctionalDisplayActivity with contentType 12.
                pos = 12
                showPopup(pos)
            }

        })

        HMRxUtils.doubleClick(requireView().findViewById<ImageView>(R.id.tv_home_bbfx),object : HMRxUtils.OnEvent {
            override fun onEventClick() {
                pos = 18
                showPopup(pos)
            }

        })

        HMRxUtils.doubleClick(requireView().findViewById<ImageView>(R.id.tv_home_rxkt),object : HMRxUtils.OnEvent {
            override fun onEventClick() {
                pos = 16
                showPopup(pos)
            }

        })

        HMRxUtils.doubleClick(requireView().findViewById<ImageView>(R.id.iv_home_nlbh),object : HMRxUtils.OnEvent {
            override fun onEventClick() {
                pos = 14
                showPopup(pos)
            }

        })

        // Unlike the other buttons, this one starts its activity directly without loadInter,
        // passing edit_more_type 2.
        HMRxUtils.doubleClick(requireView().findViewById<ImageView>(R.id.iv_home_water),object : HMRxUtils.OnEvent {
            override fun onEventClick() {
                startActivity(
                            Intent(requireActivity(), StickerWatermarkActivity::class.java)
                                .putExtra("edit_more_type",2)
                    )
            }
        })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only request code 700 with result code 701 and non-null data is handled; any other
        // result does nothing beyond the super call.
        if (requestCode == 700 && resultCode == 701 && data != null) {
            // A result that lacks the photos extra throws a NullPointerException here rather than
            // opening the next screen.
            val photo: Photo = data.getParcelableExtra("photos") ?: throw NullPointerException("null cannot be cast to non-null type com.xd.camera.llusorybeauty.dao.Photo")
            startActivity(Intent(requireActivity(), HMTensileActivity::class.java).putExtra("photos",photo))
        }

    }

    override fun onResume() {
        super.onResume()

    }

    /**
     * Always passes false for flag, so every button that uses it ends at
     * toFunctionalDisplayActivity with its type.
     */
    fun showPopup(type: Int) {
        toComin(type, false)
    }

    private fun showPermissionDialog() {
        // Built with 2 as its second argument; its sure callback opens the app's settings screen
        // through HMPermissionUtil.GoToSetting.
        wmPermissionsDialog = HMPermissionsTipDialogHM(requireActivity(), 2)
        wmPermissionsDialog?.setOnSelectButtonListener(object :
            HMPermissionsTipDialogHM.OnSelectQuitListener{
            override fun sure() {
                HMPermissionUtil.GoToSetting(requireActivity())
            }
        })
        wmPermissionsDialog?.show()

    }

}
