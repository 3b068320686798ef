/*
 * Shows a group's name, its id and a QR code that encodes that id, all taken from the
 * "groupEntity" parcelable extra. onCreate must load the entity before initView, initData and
 * initListener run in that order, because initData writes into the views that initView looks up.
 * One click handler does three things: it closes the screen, copies the group id to the clipboard,
 * or shares the QR. To share, it draws the QR container into a bitmap, writes it as a JPEG in the
 * cache directory and opens ForwardActivity with the file path. Below Android Q the share first
 * needs write-storage permission.
 */
package com.hyphenate.officeautomation.ui

import android.Manifest
import android.content.ClipData
import android.content.ClipboardManager
import android.content.ContentValues
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.os.Looper
import android.provider.MediaStore
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import com.hyphenate.EMValueCallBack
import com.hyphenate.easeui.domain.MPGroupEntity
import com.hyphenate.mp.ui.ForwardActivity
import com.hyphenate.officeautomation.R
import com.hyphenate.officeautomation.utils.CommonUtils
import com.hyphenate.officeautomation.utils.DensityUtil
import com.hyphenate.officeautomation.utils.MyToast
import java.io.File
import java.io.FileOutputStream

class GroupQrActivity : BaseActivity(), View.OnClickListener {
    private lateinit var ivBack: ImageView
    private lateinit var qrView: ConstraintLayout
    private lateinit var tvGroupName: TextView
    private lateinit var ivGroupQr: ImageView
    private lateinit var tvShare: TextView
    private lateinit var tvGroupId: TextView
    private lateinit var ivCopy: ImageView

    /**
     * This stays null if the extra is missing, and the string templates below then show the text
     * "null".
     */
    private var groupEntity: MPGroupEntity? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_group_qr)
        // The key must match the one the caller used to put the entity into the intent.
        groupEntity = intent.getParcelableExtra("groupEntity")
        initView()
        initData()
        initListener()
    }

    private fun initView() {
        ivBack = findViewById(R.id.iv_back)
        qrView = findViewById(R.id.view_qr)
        tvGroupName = findViewById(R.id.tv_group_name)
        ivGroupQr = findViewById(R.id.iv_group_qr)
        tvShare = findViewById(R.id.tv_share)
        tvGroupId = findViewById(R.id.tv_group_id)
        ivCopy = findViewById(R.id.iv_copy)
    }

    private fun initData() {
        tvGroupName.text = groupEntity?.name
        tvGroupId.text = "群号:${groupEntity?.imChatGroupId}"
        val logo = BitmapFactory.decodeResource(resources, R.drawable.ic_logo)
        // Width and height are both the pixel value of 200 dp, so the code is square.
        val bitmap: Bitmap = CommonUtils.createQRCodeBitmap(
            groupEntity?.imChatGroupId,
            DensityUtil.dp2px(this, 200f),
            DensityUtil.dp2px(this, 200f),
            "UTF-8",
            "H",
            "1",
            Color.BLACK,
            Color.WHITE,
            logo,
            0.1F
        )
        ivGroupQr.setImageBitmap(bitmap)
    }

    private fun initListener() {
        ivBack.setOnClickListener(this)
        tvShare.setOnClickListener(this)
        ivCopy.setOnClickListener(this)
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Request code 0 is the one issued from the share branch. A grant does nothing more here,
        // so the user has to tap share again.
        if (requestCode == 0) {
            // grantResults is empty when the permission request is cancelled, so that case counts
            // as a denial.
            if (grantResults.isEmpty() || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                MyToast.showErrorToast("你拒绝权限，无法分享群组二维码！")
            }
        }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.iv_back -> {
                finish()
            }
            R.id.iv_copy -> {
                val clipboardManager = getSystemService(CLIPBOARD_SERVICE) as ClipboardManager
                // Clip data is plain text with the label "simple text". Its content is the group
                // id.
                var clipData: ClipData = ClipData.newPlainText(
                    "simple text",
                    groupEntity?.imChatGroupId
                )
                clipboardManager.setPrimaryClip(clipData)
                MyToast.showToast("已复制群号")
            }
            R.id.tv_share -> {
                qrView.isDrawingCacheEnabled = true
                qrView.drawingCacheQuality = View.DRAWING_CACHE_QUALITY_HIGH
                // The bitmap is built before the permission check, so it is thrown away when a
                // permission request interrupts the share.
                val bitmap = loadBitmapFromView(qrView)
                // From Q onward, no storage permission is checked before writing.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                    if (ContextCompat.checkSelfPermission(
                            this,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE
                        ) != PackageManager.PERMISSION_GRANTED
                    ) {
                        ActivityCompat.requestPermissions(
                            this,
                            arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE),
                            0
                        )
                        return
                    }
                }
                // The cache path is rebuilt with a trailing slash so a file name can be appended
                // directly. The directory is created if it is absent.
                var file: File = cacheDir
                var cachePath = "${file.path}/"
                file = File(cachePath)
                if (!file.exists()) {
                    file.mkdir()
                }
                // The file name is the current time in milliseconds. If a file with that name
                // already exists, nothing is written or forwarded.
                var path = "$cachePath${System.currentTimeMillis()}.jpg"
                file = File(path)
                if (!file.exists()) {
                    // Writing and forwarding happen only while external storage reports
                    // MEDIA_MOUNTED. Otherwise the click does nothing.
                    if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                        val fileOutputStream = FileOutputStream(file)
                        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fileOutputStream)
                        fileOutputStream.flush()
                        fileOutputStream.close()
                        val i = Intent(this, ForwardActivity::class.java)
                        // ForwardActivity gets the JPEG's path under the key "forward_qr".
                        i.putExtra("forward_qr", file.path)
                        startActivity(i)
                    }
                }
            }
        }
    }

    /**
     * Copies the view's current width and height into a new ARGB_8888 bitmap and paints it white
     * first. It then lays the view out again at its own left and top with the same size and draws
     * it onto the canvas. Bitmap.createBitmap throws when either size is zero, for example before
     * the view has been laid out.
     */
    private fun loadBitmapFromView(v: View): Bitmap {
        val w = v.width
        val h = v.height
        val top = v.top
        val left = v.left
        val bmp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888)
        val c = Canvas(bmp)
        c.drawColor(ContextCompat.getColor(this, R.color.white))
        /** 如果不设置canvas画布为白色，则生成透明  */v.layout(left, top, left + w, top + h)
        v.draw(c)
        return bmp
    }

    /**
     * Inserts an empty image row into MediaStore's external images and writes the bitmap into it
     * as a JPEG at quality 90, all on a new thread. Looper.prepare and Looper.loop give that
     * thread a message loop so the toast and the callback can run on it. Looper.loop blocks until
     * the looper quits.
     */
    private fun saveImage(bmp: Bitmap, callback: EMValueCallBack<Uri?>) {
        Thread(Runnable {
            try {
                val uri = contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, ContentValues())
                if (TextUtils.isEmpty(uri.toString())) {
                    Looper.prepare()
                    Toast.makeText(this, "保存失败！", Toast.LENGTH_SHORT).show()
                    Looper.loop()
                    return@Runnable
                }
                // If insert returned null, uri!! throws here and the catch block takes over.
                val os = contentResolver.openOutputStream(uri!!)
                val result = bmp.compress(Bitmap.CompressFormat.JPEG, 90, os)
                if (result) {
                    Looper.prepare()
                    callback.onSuccess(uri)
                    Looper.loop()
                } else {
                    Looper.prepare()
                    callback.onError(1, "save failed")
                    Looper.loop()
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }).start()
    }
}
