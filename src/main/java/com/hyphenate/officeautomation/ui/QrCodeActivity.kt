/*
 * Scans QR codes and turns a login code into a confirmation step. onResultActivity parses the
 * query part of the decoded text and, for the "login" action, starts ConfirmLoginActivity with the
 * auth code. onActivityResult then passes an OK back and finishes. mLastResult is set on each
 * decode and cleared on resume or when back restarts the preview.
 */
package com.hyphenate.officeautomation.ui

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.KeyEvent
import com.google.zxing.Result
import com.google.zxing.client.result.ParsedResultType
import com.hyphenate.mp.ui.login.ConfirmLoginActivity
import com.hyphenate.officeautomation.R
import com.hyphenate.officeautomation.zxing.BasicScannerActivity
import com.mylhyl.zxing.scanner.ScannerView
import org.json.JSONObject

class QrCodeActivity:BasicScannerActivity() {
    private lateinit var scannerView: ScannerView
    /**
     * Holds the last decoded result; while it is non-null, the back key restarts scanning instead
     * of closing the screen.
     */
    private var mLastResult: Result? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_scanner)
        scannerView = findViewById(R.id.scanner_view)
        scannerView.setOnScannerCompletionListener(this)
        scannerView.isShowResThumbnail(false) //显示扫描成功后的缩略图
        scannerView.setMediaResId(R.raw.beep) //扫描成功后的声音
        scannerView.setDrawText("将二维码放入框内", true) //扫描框中的提示文字
        scannerView.setDrawTextColor(Color.RED)
        scannerView.setScanMode("QR_CODE")//扫一扫 二维码和条形码区别
        scannerView.setLaserLineResId(R.mipmap.scan_line)//线条或网格图片
    }

    override fun onResume() {
        super.onResume()
        // Clears any held result before the camera resumes, so back closes the screen again.
        resetStatusView()
        scannerView.onResume()
    }

    override fun onPause() {
        super.onPause()
        scannerView.onPause()
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        return if (keyCode == KeyEvent.KEYCODE_BACK && mLastResult != null) {
            restartPreviewAfterDelay(0L)
            true
        } else super.onKeyDown(keyCode, event)
    }


    private fun restartPreviewAfterDelay(delayMS: Long) {
        scannerView.restartPreviewAfterDelay(delayMS)
        resetStatusView()
    }

    private fun resetStatusView() {
        mLastResult = null
    }

    override fun onResultActivity(result: Result, type: ParsedResultType, bundle: Bundle) {
        dismissProgressDialog()
        mLastResult = result
        val resultString = result.text
        if (resultString.isNullOrEmpty()) {
            return
        }else{
            try {
                // Without a "?", indexOf gives -1, so the offset becomes 0 and the whole text is
                // parsed.
                val resultStartIndex = resultString.indexOf("?") + 1
                var resultSubStr = resultString.substring(resultStartIndex)
                // Example: "code=abc&action=login&sid=1" splits into three pairs; index 0 gives
                // authCode "abc", index 1 gives authId "login" and index 2 gives the session
                // value.
                val resultSubStrList = resultSubStr.split("&")
                val resultAuthId = resultSubStrList[1]
                val resultAuthIdStartIndex = resultSubStrList[1].indexOf("=") + 1
                val authId = resultAuthId.substring(resultAuthIdStartIndex)
                val resultAuthSId = resultSubStrList[2]
                val resultAuthSIdStartIndex = resultSubStrList[2].indexOf("=") + 1
                val authSId = resultAuthSId.substring(resultAuthSIdStartIndex)   //当前先不用
                val resultAuthCode = resultSubStrList[0]
                val resultAuthCodeStartIndex = resultSubStrList[0].indexOf("=") + 1
                val authCode = resultAuthCode.substring(resultAuthCodeStartIndex)
                JSONObject().put("authId", authCode)
                // Only the "login" action opens the confirmation screen; any other value is
                // ignored.
                when(authId){
                    "login" -> startActivityForResult(
                        Intent(this, ConfirmLoginActivity::class.java).
                            putExtra("authId", authCode),200)
                }
            } catch (e: Exception) {
                // Fewer than three pairs makes the list index throw and lands here, opening the
                // confirmation screen with an empty auth id and the qrcodeError flag.
                startActivity(Intent(this, ConfirmLoginActivity::class.java)
                    .putExtra("authId", "")
                    .putExtra("qrcodeError", true))
            }
        }

    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // 200 matches the request code used for the login confirmation; only an OK from it closes
        // this screen with OK.
        if(requestCode==200 && resultCode==Activity.RESULT_OK){
            setResult(Activity.RESULT_OK)
            finish()
        }
    }
}
