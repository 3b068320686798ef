/*
 * Handles sign-in for the app. On create it either jumps straight to MainActivity when a session
 * exists, or shows the login layout: a username/password form on phones and a one-button token
 * login on pads. On the form path, clickLogin validates input, then loginUrl shows the shared
 * ProgressDialog pd and calls AppHelper.login; its callback stores the hashed password and the
 * username before opening MainActivity. On the token path, getAuthInfo fetches JSON over OkHttp on
 * an IO coroutine and hands its SessionToken to AppHelper.ssoLogin. Touch dispatch and a
 * global-layout listener manage the soft keyboard, and an OK result from the server-setting screen
 * offers a process kill.
 */
package com.hyphenate.officeautomation.ui

import android.app.Activity
import android.app.ProgressDialog
import android.content.Intent
import android.graphics.Paint
import android.graphics.Rect
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.method.HideReturnsTransformationMethod
import android.text.method.PasswordTransformationMethod
import android.view.MotionEvent
import android.view.View
import android.view.ViewTreeObserver
import android.view.Window
import android.view.inputmethod.EditorInfo
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import com.hyphenate.EMCallBack
import com.hyphenate.mp.AppHelper
import com.hyphenate.mp.MPErrorUtils
import com.hyphenate.mp.utils.MPLog
import com.hyphenate.mp.utils.NetworkUtil
import com.hyphenate.officeautomation.R
import com.hyphenate.officeautomation.listener.MyTextWatcher
import com.hyphenate.officeautomation.utils.AppUtil
import com.hyphenate.officeautomation.utils.CommonUtils
import com.hyphenate.officeautomation.utils.HMSPushHelper
import com.hyphenate.officeautomation.utils.MyToast
import com.hyphenate.easeui.prefs.PreferenceUtils
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.interfaces.OnConfirmListener

import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlin.coroutines.suspendCoroutine

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.async
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response

import org.json.JSONObject

/**
 * Acts as the single View.OnClickListener for every clickable view registered in initView,
 * dispatching on view id in onClick.
 */
open class LoginActivity : BaseActivity(), View.OnClickListener {
    companion object {
        @JvmField
        var TAG = "LoginActivity"
    }

    /**
     * Whether the password is currently shown as plain text; it is flipped by the iv_toggle click
     * and mirrored in that icon's selected state.
     */
    private var isChecked = false
    private var etUsername: EditText? = null
    private var etPwd: EditText? = null
    private var iv_toggle: ImageView? = null
    private var iv_close: ImageView? = null
    private var btnLogin: Button? = null
    private var tvLoginByMsg: TextView? = null
    private var tvForgetPwd: TextView? = null


    private var normalLayout: LinearLayout? = null
    private var noUserLayout: LinearLayout? = null
    private var noUserLogin: Button? = null


    /**
     * Last accepted visible height of the window frame in pixels; 0 means no baseline yet, so the
     * first layout pass only records it.
     */
    private var rootViewVisibleHeight = 0
    private var ivLoginLogo: ImageView? = null
    private var titleLayout: View? = null
    private var rlUsername: View? = null
    private var rlPassword: View? = null
    private var setIp: TextView? = null

    /**
     * 设置服务器地址的入口
     */
    private var llSetting: LinearLayout? = null

    @Override
    override fun setWindowStatusBarColor(activity: Activity, colorResId: Int) {
        // Ignores the requested colorResId and always passes R.color.bg, so any caller of this
        // hook gets the login background color.
        super.setWindowStatusBarColor(activity, R.color.bg)
    }

    protected fun getLayout(): Int {
        return R.layout.activity_login
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setAndroidNativeLightStatusBar(this, true)
        //如果用户名密码都有，直接进入主页面
        if (AppHelper.getInstance().isLoggedIn()) {
            // NEW_TASK plus finish() means the login screen never appears and is not left on the
            // back stack. The early return also skips setContentView, so none of the view setup
            // below may run in this case.
            val intent = Intent(this, MainActivity::class.java)
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            startActivity(intent)
            finish()
            return
        } else {
            setContentView(getLayout())
        }
        setSwipeEnabled(false)
        initView()
        // On pads initListener is skipped, so the form gets no text watchers, focus styling, IME
        // Done handling or keyboard listener.
        if (!AppHelper.getInstance().isPad(this)) {
            initListener()
        }
        initData()

    }

    @Override
    protected fun initView() {
        normalLayout = findViewById(R.id.ll_normal_login)
        noUserLayout = findViewById(R.id.ll_no_user)
        noUserLogin = findViewById(R.id.btn_no_user_login)
        // Exactly one of the two layouts is visible: the no-user token layout on pads, the normal
        // form elsewhere.
        noUserLayout!!.visibility = if (AppHelper.getInstance().isPad(this)) View.VISIBLE else View.GONE
        normalLayout!!.visibility = if (AppHelper.getInstance().isPad(this)) View.GONE else View.VISIBLE
        etUsername = findViewById(R.id.et_username)
        etPwd = findViewById(R.id.et_pwd)
        iv_close = findViewById(R.id.iv_close)
        iv_toggle = findViewById(R.id.iv_toggle)
        tvLoginByMsg = findViewById(R.id.tv_login_by_msg)
        btnLogin = findViewById(R.id.btn_login)
        tvForgetPwd = findViewById(R.id.tv_forgot_pwd)
        // The forgot-password link starts hidden but is still underlined and wired to onClick
        // below.
        tvForgetPwd!!.visibility = View.GONE
        tvForgetPwd!!.paint.flags = Paint.UNDERLINE_TEXT_FLAG
        tvForgetPwd!!.paint.isAntiAlias = true
        ivLoginLogo = findViewById(R.id.iv_logo_login)
        titleLayout = findViewById(R.id.rl_title_layout)
        rlUsername = findViewById(R.id.rl_username)
        rlPassword = findViewById(R.id.rl_pwd)
        setIp = findViewById(R.id.tv_set_ip)
        llSetting = findViewById(R.id.ll_server_setting)

        // The !! here assume the layout contains every one of these ids; a missing id throws
        // during onCreate.
        iv_close!!.setOnClickListener(this)
        iv_toggle!!.setOnClickListener(this)
        btnLogin!!.setOnClickListener(this)
        tvLoginByMsg!!.setOnClickListener(this)
        tvForgetPwd!!.setOnClickListener(this)
        noUserLogin!!.setOnClickListener(this)
        setIp!!.setOnClickListener(this)
        llSetting!!.setOnClickListener(this)
    }

    private fun initListener() {
        // Both watchers rerun afterWatcher on every edit, so the clear icon, the visibility toggle
        // and the login button state follow the two fields' contents.
        etUsername!!.addTextChangedListener(object : MyTextWatcher() {
            @Override
            override fun afterTextChanged(editable: Editable) {
                afterWatcher()
            }
        })
        etPwd!!.addTextChangedListener(object : MyTextWatcher() {
            @Override
            override fun afterTextChanged(editable: Editable) {
                afterWatcher()
            }
        })
        // The clear icon shows only while the username field is focused and holds non-blank text;
        // focus also swaps the border drawable.
        etUsername!!.onFocusChangeListener = View.OnFocusChangeListener { view, hasFocus ->
            if (hasFocus) {
                val string = etUsername!!.text.toString() + ""
                if (!TextUtils.isEmpty(string.trim { it <= ' ' })) {
                    iv_close!!.visibility = View.VISIBLE
                } else {
                    iv_close!!.visibility = View.INVISIBLE
                }
            } else {
                iv_close!!.visibility = View.INVISIBLE
            }
            if (hasFocus) {
                rlUsername!!.setBackgroundResource(R.drawable.bg_border_login_focus)
            } else {
                rlUsername!!.setBackgroundResource(R.drawable.bg_border_login)
            }
        }
        // Unlike the username field, the password toggle icon depends only on whether the text is
        // empty, not on focus; focus only changes the border.
        etPwd!!.onFocusChangeListener = View.OnFocusChangeListener { view, hasFocus ->
            if (TextUtils.isEmpty(etPwd!!.text.toString())) {
                iv_toggle!!.visibility = View.INVISIBLE
            } else {
                iv_toggle!!.visibility = View.VISIBLE
            }
            if (hasFocus) {
                rlPassword!!.setBackgroundResource(R.drawable.bg_border_login_focus)
            } else {
                rlPassword!!.setBackgroundResource(R.drawable.bg_border_login)
            }
        }
        // Pressing Done hides the keyboard and submits the same way as the login button, consuming
        // the action; other actions return false so default handling continues.
        etPwd!!.setOnEditorActionListener(TextView.OnEditorActionListener { v, actionId, event ->
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                // Hide the virtual keyboard
                AppUtil.hideInputMethod(this@LoginActivity)
                clickLogin()
                return@OnEditorActionListener true
            }
            false
        })
        // Focus starts in the username field, and the keyboard listener is attached only after the
        // views exist.
        etUsername!!.requestFocus()
        registerKeyBoardListener()
    }

    @Override
    protected fun initData() {

        // Runs on both pad and phone layouts, unlike initListener.
        HMSPushHelper.getInstance().connectHMS(this);


    }

    private fun fillEtUsername() {
        val lastLoginUser: String? = AppHelper.getInstance().getCurrentUserName()
        // Prefills the last saved username only when one exists and the field is still empty, so
        // text typed earlier is not overwritten; the cursor goes to the end and the clear icon is
        // shown.
        if (lastLoginUser != null && lastLoginUser.isNotEmpty() && etUsername?.text.isNullOrEmpty()) {
            etUsername?.setText(lastLoginUser)
            etUsername?.setSelection(lastLoginUser!!.length)
            iv_close?.setVisibility(View.VISIBLE)
        }
    }
    @Override
    override fun onResume() {
        super.onResume()
        // Runs on every resume, so after returning from another screen the field is refilled only
        // if it was cleared.
        fillEtUsername();
    }
    private fun afterWatcher() {
        val usrName = etUsername!!.text.toString()
        val username = usrName.trim() + ""
        val password = etPwd!!.text.toString() + ""
        // Example: a username of "  " trims to empty, so the clear icon hides and the button stays
        // disabled even when a password is typed.
        if (!TextUtils.isEmpty(username) && etUsername!!.hasFocus()) {
            iv_close!!.visibility = View.VISIBLE
        } else {
            iv_close!!.visibility = View.INVISIBLE
        }
        // The toggle icon hides only when the password is empty and its field is unfocused.
        if (TextUtils.isEmpty(password) && !etPwd!!.hasFocus()) {
            iv_toggle!!.visibility = View.INVISIBLE
        } else {
            iv_toggle!!.visibility = View.VISIBLE
        }
        var enable = false
        // The button is enabled only when both the trimmed username and the raw password are
        // non-empty; the password is not trimmed, so a password of spaces counts.
        enable = if (!TextUtils.isEmpty(username) && !TextUtils.isEmpty(password)) {
            true
        } else {
            false
        }
        btnLogin!!.setEnabled(enable)
    }

    @Override
    override fun onClick(view: View) {
        val id = view.id
        if (id == R.id.btn_login) {
            clickLogin()
        } else if (id == R.id.iv_close) {
            // Clearing the username also refocuses it and opens the keyboard so typing can resume
            // at once.
            etUsername!!.setText("")
            etUsername!!.requestFocus()
            AppUtil.showInputMethod(getApplicationContext(), etUsername)
        } else if (id == R.id.iv_toggle) {
            // Swaps between plain text and the password mask, then moves the cursor back to the
            // end of the text.
            isChecked = !isChecked
            iv_toggle!!.setSelected(isChecked)
            if (isChecked) {
                etPwd!!.transformationMethod = HideReturnsTransformationMethod.getInstance()
            } else {
                etPwd!!.transformationMethod = PasswordTransformationMethod.getInstance()
            }
            //Set cursor to the end of password
            etPwd!!.setSelection(etPwd!!.text.length)
        } else if (id == R.id.btn_no_user_login) {
            // Token login runs on the main thread and reuses the shared pd dialog. It waits 500
            // ms, then fetches the token text on Dispatchers.IO and awaits it.
            MainScope().launch {
            if(pd == null){
                pd = ProgressDialog(this@LoginActivity)
                pd?.setCanceledOnTouchOutside(false)
            }
            pd?.setMessage(getString(R.string.Is_landing))
            pd?.show();
            delay(500)
            val result = async(Dispatchers.IO){
                getAuthInfo()
            }
            val string = result.await()
               val  msg = "sso token:" + string
                println(msg)
                // An unparseable or empty response becomes an empty JSONObject, whose
                // optBoolean("isInLine") is false. For example, the "" that getAuthInfo returns
                // after a network error ends here with an error toast and an early return.
                var json:JSONObject = try{ JSONObject(string)}catch (e:Exception){JSONObject()}
                if(!json.optBoolean("isInLine")){
                    MyToast.showErrorToast("授权失败")
                    return@launch;
                }
                // The SessionToken field of the same JSON goes to ssoLogin; on success the push
                // token is requested and MainActivity replaces this screen.
                AppHelper.getInstance().ssoLogin(json.getString("SessionToken"),object:EMCallBack{
                    override fun onSuccess() {
                        runOnUiThread {
                            HMSPushHelper.getInstance().getHMSPushToken()
                            val intent = Intent(
                                this@LoginActivity,
                                MainActivity::class.java
                            )
                            startActivity(intent)
                            finish()
                        }
                    }

                    override fun onError(error: Int, errorMsg: String?) {
                        runOnUiThread {
                            dismiss()
                            try {
                                // errorMsg is parsed as JSON. Two specific errorCode values get
                                // fixed messages, and any other code shows errorDescription. An
                                // empty description, a missing errorDescription (org.json
                                // getString throws) or any parse failure falls back to the
                                // cannot-reach-server message.
                                val json = JSONObject(errorMsg)
                                var errCode = json.optLong("errorCode")
                                if(errCode == 1000213L ){
                                    MyToast.showErrorToast("您的设备已被锁定，请联系管理员！")
                                }else if (errCode == 1000208L){
                                    MyToast.showErrorToast("用户名或密码错误！")
                                }
                                else{
                                    val errerMsg = json.getString("errorDescription")
                                    if (TextUtils.isEmpty(errerMsg)) {
                                        MyToast.showErrorToast("登录失败, 连接不到服务器!")
                                    } else {
                                        MyToast.showErrorToast(errerMsg)
                                    }
                                }
                            }catch (e:Exception){
                                MyToast.showErrorToast("登录失败, 连接不到服务器!")
                            }
                        }
                    }

                    override fun onProgress(progress: Int, status: String?) {

                    }

                })
        }.invokeOnCompletion {
                // Runs when the launched coroutine finishes, including after the early return
                // above, and hides the dialog shown at its start.
                pd!!.dismiss()
            }
        } else if (id == R.id.ll_server_setting || id == R.id.tv_set_ip) {
            // Request code 1000 is matched in onActivityResult when SetServerIpActivity returns.
            startActivityForResult(Intent(this, SetServerIpActivity::class.java), 1000)
        } else if (id == R.id.tv_forgot_pwd) {
            //忘记密码
            val intent = Intent(activity, ForgotPwdActivity::class.java)
            // The current username text goes along as the "username" extra.
            intent.putExtra("username", etUsername!!.text.toString())
            startActivity(intent)
        }
    }
    suspend fun getAuthInfo() : String? {
        return suspendCoroutine <String> {
            // Wraps a blocking OkHttp call in suspendCoroutine. execute() runs on the calling
            // thread, which is why the caller dispatches this onto Dispatchers.IO.
            val cli = OkHttpClient();
            val call = cli.newCall(Request.Builder().url("http://127.0.0.1:8096/token").get().build())

            try {
                val res:Response = call.execute();
                if(res === null){
                    it.resumeWithException( Throwable("异常",null));
                }else{
                    // Resumes with the whole response body as text, whatever the HTTP status.
                    val string = res.body()!!.string();
                    it.resume(string);
                }
            }catch (e:Exception){
                // On any exception, such as nothing listening on the loopback port, the dialog is
                // closed and the error is toasted on the UI thread. The coroutine then resumes
                // with an empty string instead of failing, so the caller takes its empty-JSON
                // path.
                this@LoginActivity.runOnUiThread(Runnable {
                    if(pd!!.isShowing) pd!!.dismiss();
                    MyToast.showErrorToast( "未授权:" + e)
                });
                it.resume("")

            }

        }

    }
    private fun clickLogin() {
        val usrName = etUsername!!.text.toString()
        val username = usrName.trim() + ""
        val pwd = etPwd!!.text.toString() + ""
        // Checks run in order, empty username first, so at most one validation toast appears; the
        // network check happens after the keyboard is hidden.
        if (TextUtils.isEmpty(username)) {
            MyToast.showErrorToast(getString(R.string.error_empty_username))
        } else if (TextUtils.isEmpty(pwd)) {
            MyToast.showErrorToast(getString(R.string.error_empty_pwd))
        } else {
            hideSoftKeyboard()
            if (!NetworkUtil.isConnected()) {
                Toast.makeText(
                    getApplicationContext(),
                    R.string.network_unavailable,
                    Toast.LENGTH_SHORT
                ).show()
                return
            }
            // Every space is removed from the username, not just the ends: " jo hn " becomes
            // "john". The password is sent exactly as typed.
            loginUrl(Regex(" ").replace(username, ""), pwd)
        }
    }

    /**
     * Progress dialog shared by both login paths. It is created lazily on first use and closed by
     * dismiss(), the token coroutine's completion handler, getAuthInfo's error path and onDestroy.
     */
    var pd: ProgressDialog? = null

    private fun loginUrl(username: String, password: String) {

        if (pd == null) {
            pd = ProgressDialog(this)
            pd!!.setCanceledOnTouchOutside(false)
        }
        pd!!.setMessage(getString(R.string.Is_landing))
        pd!!.show()
        // UI work inside this callback is posted with runOnUiThread and skipped once the activity
        // is finishing.
        AppHelper.getInstance().login(username, password, object : EMCallBack {
            override fun onSuccess() {
                dismiss()
                if (isFinishing) {
                    return
                }
                runOnUiThread {
                    // Only the MD5 hash of the password is stored, together with the username that
                    // fillEtUsername reads back on the next resume.
                    PreferenceUtils.getInstance().setCryptedPwd(CommonUtils.getMd5Hash(password))
                    AppHelper.getInstance().setCurrentUserName(username)
                    HMSPushHelper.getInstance().getHMSPushToken()
                    val intent = Intent(
                        this@LoginActivity,
                        MainActivity::class.java
                    )
                    startActivity(intent)
                    finish()
                }
            }

            override fun onError(error: Int, errorMsg: String) {
                MPLog.e(TAG, "login onError:$errorMsg")
                if (isFinishing) {
                    return
                }
                runOnUiThread() {
                    dismiss()
                    try {
                        // MPErrorUtils maps the errorCode taken from the JSON error text to a
                        // message, with the cannot-reach-server text as the default. If errorMsg
                        // is not JSON, the catch logs the stack trace and shows that default.
                        MyToast.showErrorToast(
                            MPErrorUtils.getErrorTips(
                                JSONObject(errorMsg).optLong("errorCode"),
                                "登录失败, 连接不到服务器!"
                            )
                        )
                    } catch (e: Exception) {
                        MPLog.d(TAG, MPLog.getStackTraceString(e))
                        MyToast.showErrorToast("登录失败, 连接不到服务器!")
                    }
                }
            }

            override fun onProgress(i: Int, s: String) {

            }

        })
    }

    fun dismiss() {
        // Does nothing when pd was never created or is already hidden, so every path can call it
        // without its own checks.
        if (pd != null) {
            if (pd!!.isShowing) {
                pd!!.dismiss()
            }
        }
    }

    @Override
    override fun onDestroy() {
        super.onDestroy()
        // Hiding the dialog here keeps it from outliving the destroyed activity's window.
        dismiss()
    }

    private fun hideSoftByEditViewIds(): IntArray {
        // 返回当前页面中所有EditView的ID，并在[MotionEvent.ACTION_DOWN]事件中拦截这些ID对应的View的事件分发
        return intArrayOf(R.id.et_username, R.id.et_pwd)
    }

    /**
     * Because this returns null, isTouchView(views) yields false, so dispatchTouchEvent never
     * skips its keyboard handling on this basis.
     */
    private fun filterViewByIds(): Array<View>? {
        return null
    }

    /**
     * Hit test with strict inequalities, so a touch exactly on an edge counts as outside. Each
     * view's on-screen position is compared with the event's x and y.
     */
    private fun isTouchView(views: Array<View>?, ev: MotionEvent): Boolean {
        if (views == null || views.size == 0) return false
        val location = IntArray(2)
        for (view in views) {
            view.getLocationOnScreen(location)
            val x = location[0]
            val y = location[1]
            if (ev.x > x && ev.x < x + view.width && ev.y > y && ev.y < y + view.height
            ) {
                return true
            }
        }
        return false
    }

    /**
     * Same hit test by id. Ids with no view in this layout are skipped, and the result is true if
     * the touch falls inside any listed field.
     */
    private fun isTouchView(ids: IntArray, ev: MotionEvent): Boolean {
        val location = IntArray(2)
        for (id in ids) {
            val view = findViewById<View>(id)
            if (view != null) {
                view.getLocationOnScreen(location)
                val x = location[0]
                val y = location[1]
                if (ev.x > x && ev.x < x + view.width && ev.y > y && ev.y < y + view.height
                ) {
                    return true
                }
            }
        }
        return false
    }

    /**
     * True only when v is an EditText whose id is in ids; a null v or any other view type gives
     * false.
     */
    private fun isFocusEditText(v: View?, vararg ids: Int): Boolean {
        if (v is EditText) {
            val et = v as EditText
            for (id in ids) {
                if (et.id == id) {
                    return true
                }
            }
        }
        return false
    }

    /**
     * Clears focus on v when its id is among ids; a null v or an empty ids list does nothing.
     */
    private fun clearViewFocus(v: View?, vararg ids: Int) {
        if (null != v && ids.size > 0) {
            for (id in ids) {
                if (v.id == id) {
                    v.clearFocus()
                    break
                }
            }
        }
    }

    @Override
    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        // Only ACTION_DOWN is inspected, and the event always reaches super. If a listed field has
        // focus and the press lands outside both fields, the keyboard is hidden and focus is
        // cleared. A press inside either field keeps the keyboard so the user can switch fields.
        if (ev.action == MotionEvent.ACTION_DOWN) {
            if (isTouchView(filterViewByIds(), ev)) return super.dispatchTouchEvent(ev)
            // 这里做更通用的处理 获取到当前页面的所有EditText，遍历判断焦点和点击事件
            if (hideSoftByEditViewIds() == null || hideSoftByEditViewIds().size == 0) return super.dispatchTouchEvent(
                ev
            )
            val v = currentFocus
            if (isFocusEditText(v, *hideSoftByEditViewIds())) {
                // 如果是输入框,还能继续输入，就不能隐藏键盘
                if (isTouchView(hideSoftByEditViewIds(), ev)) return super.dispatchTouchEvent(ev)
                hideSoftKeyboard()
                clearViewFocus(v, *hideSoftByEditViewIds())
            }
        }
        return super.dispatchTouchEvent(ev)
    }

    /**
     * Called when the soft keyboard is hidden.
     */
    private fun onSoftKeyBoardHide() {
    }

    private fun onSoftKeyBoardShow() {

    }

    private fun registerKeyBoardListener() {
        val window: Window = activity.window
        val rootView = window.decorView
        val viewTreeObserver = rootView.viewTreeObserver
        val finalRootView: View = rootView
        // Detects the keyboard by visible window height: a drop of more than 200 px counts as
        // shown, a rise of more than 200 px as hidden. Example: with a baseline of 1800, the
        // keyboard opening to 1000 gives 800 > 200, so onSoftKeyBoardShow runs and 1000 becomes
        // the baseline. A change of 150 updates nothing and the baseline stays.
        viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                // 保存并对比变化的View高度！=保持不变的View高度：rootViewVisibleHeight
                // 获取Activity的根视图
                val size = Rect()
                finalRootView.getWindowVisibleDisplayFrame(size)
                val visibleHeight = size.height()
                if (rootViewVisibleHeight == 0) {
                    rootViewVisibleHeight = visibleHeight
                    return
                }

                //根视图显示高度没有变化，可以暂时认为不是软键盘的显示/隐藏引起的
                if (rootViewVisibleHeight == visibleHeight) {
                    return
                }

                //根视图显示高度变小超过200，可以看作软键盘显示了
                if (rootViewVisibleHeight - visibleHeight > 200) {
                    onSoftKeyBoardShow()
                    rootViewVisibleHeight = visibleHeight
                    return
                }

                //根视图显示高度变大超过200，可以看作软键盘隐藏了
                if (visibleHeight - rootViewVisibleHeight > 200) {
                    onSoftKeyBoardHide()
                    rootViewVisibleHeight = visibleHeight
                    return
                }
            }
        })
    }

    @Override
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // On RESULT_OK for request 1000 a confirm dialog appears, and confirming kills the current
        // process outright; nothing else is done here first.
        if (resultCode == Activity.RESULT_OK && requestCode == 1000) {
            XPopup.Builder(this)
                .asConfirm(null, "重新启动APP生效", object : OnConfirmListener {
                    @Override
                    override fun onConfirm() {
                        android.os.Process.killProcess(android.os.Process.myPid())
                    }
                }).show()
        }
    }
}
