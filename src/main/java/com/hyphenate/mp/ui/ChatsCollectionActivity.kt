/*
 * Shows a saved chat record, passed in the intent, as a list of its messages sorted oldest first.
 * onCreate copies and sorts the message bodies, builds the adapter, and starts server lookups for
 * senders that UserProvider doesn't know yet. It then titles the screen from the group name or
 * from the two parties of the first message. The inner adapter binds each body by its concrete
 * class into a name, avatar and time header plus a type-specific view and click action. Voice rows
 * go through downloadFile, which caches the audio under a hashed name, and then through
 * playLocalVoice, which toggles one shared MediaManager player.
 */
package com.hyphenate.mp.ui

import android.app.ProgressDialog
import android.content.Intent
import android.graphics.drawable.AnimationDrawable
import android.media.MediaPlayer
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.widget.ImageView
import android.widget.Toast
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.easemob.hxt.R
import com.hyphenate.easeui.domain.EaseUser
import com.hyphenate.easeui.glide.GlideUtils
import com.hyphenate.easeui.player.MediaManager
import com.hyphenate.easeui.ui.EaseShowBigImageActivity
import com.hyphenate.easeui.ui.EaseShowNormalFileActivity
import com.hyphenate.easeui.ui.EaseShowVideoActivity
import com.hyphenate.easeui.utils.AvatarUtils
import com.hyphenate.easeui.utils.EaseSmileUtils
import com.hyphenate.easeui.widget.AvatarImageView
import com.hyphenate.easeui.widget.EaseTitleBar
import com.hyphenate.mp.AppHelper
import com.hyphenate.mp.EMDataCallBack
import com.hyphenate.mp.entity.collect.CAudioMessageBody
import com.hyphenate.mp.entity.collect.CFileMessageBody
import com.hyphenate.mp.entity.collect.CImageMessageBody
import com.hyphenate.mp.entity.collect.CLocationMessageBody
import com.hyphenate.mp.entity.collect.CMessage
import com.hyphenate.mp.entity.collect.CMessageBody
import com.hyphenate.mp.entity.collect.CTextMessageBody
import com.hyphenate.mp.entity.collect.CVideoMessageBody
import com.hyphenate.mp.utils.MPLog
import com.hyphenate.mp.utils.MPPathUtil
import com.hyphenate.mp.utils.UserProvider
import com.hyphenate.officeautomation.domain.MPUserEntity
import com.hyphenate.officeautomation.emrequest.EMAPIManager
import com.hyphenate.officeautomation.ui.BaseActivity
import com.hyphenate.officeautomation.ui.contact.ContactDetailActivity
import com.hyphenate.officeautomation.ui.EMBaiduMapActivity
import com.hyphenate.officeautomation.utils.CommonUtils
import com.hyphenate.util.DateUtils
import com.hyphenate.util.TextFormater
import java.io.File
import java.util.Date
import org.json.JSONObject
import org.jsoup.Jsoup
import org.jsoup.nodes.Attribute
import org.jsoup.nodes.Document
import org.jsoup.select.Elements

class ChatsCollectionActivity : BaseActivity() {
    /**
     * Set once from the intent in onCreate; the adapter reads its groupInfo to choose between
     * one-to-one and group rendering.
     */
    private lateinit var cMessage: CMessage
    /**
     * Shared by every lookup that upDateUsers starts, so it must be created before upDateUsers
     * runs.
     */
    lateinit var progressDialog: ProgressDialog
    lateinit var rv:RecyclerView
    private lateinit var title_bar:EaseTitleBar
    /**
     * Sorted copy of cMessage.msgs; the adapter is handed this same list, so it is filled and
     * sorted before the adapter is created.
     */
    private val messageBody= mutableListOf<CMessageBody>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_chat_history)
        title_bar = findViewById(R.id.title_bar)
        rv=findViewById(R.id.rv)
        // The intent must carry a CMessage under this key, or the cast throws.
        cMessage = intent.getSerializableExtra("cMessage") as CMessage
        title_bar.setLeftLayoutClickListener {finish()  }
        // msgs must not be null, or this throws.
        messageBody.addAll(cMessage.msgs!!)
        // Sorts ascending by timestamp: bodies at 300, 100 and 200 end up in the order 100, 200,
        // 300.
        messageBody.sortWith(Comparator { t1, t2 ->
            t1.timestamp.compareTo(t2.timestamp)
        })
        rv.layoutManager=LinearLayoutManager(this)
        if (rv.adapter==null) rv.adapter=ChatsCollectionAdapter(messageBody)
        (rv.adapter as ChatsCollectionAdapter).setEnableLoadMore(false)
        progressDialog= ProgressDialog(this)
        // Runs after the adapter exists, because each lookup it starts ends by refreshing
        // rv.adapter.
        upDateUsers()

        if (cMessage.groupInfo==null){
            // Needs msgs to be non-empty. A user not in UserProvider yet is named by their id.
            val from=UserProvider.getInstance().getEaseUser(messageBody[0].from_id)
            val to=UserProvider.getInstance().getEaseUser(messageBody[0].to_id)
            // Uses a non-empty alias first, then the nickname, and falls back to the raw id when
            // the user is unknown; toName below follows the same rule.
            val fromName= if (from==null) messageBody[0].from_id else if (TextUtils.isEmpty(from.alias)) from.nickname else from.alias
            val toName= if (to==null) messageBody[0].to_id else if (TextUtils.isEmpty(to.alias)) to.nickname else to.alias
            title_bar.setTitle("[${fromName}和${toName}的聊天记录]")
        }else{
            // Group records are titled from the group name alone, whatever the messages' senders
            // are.
            title_bar.setTitle("[${cMessage.groupInfo?.name}的聊天记录]")
        }

    }
    /**
     * The elvis calls getUsersFromServer only when getEaseUser returns null; the lookups are
     * asynchronous, so this returns at once.
     */
    private fun upDateUsers(){
        messageBody.forEach {
            UserProvider.getInstance().getEaseUser(it.from_id)?:getUsersFromServer(it.from_id)
        }
    }

    private fun getUsersFromServer(imUserId:String){
        // Concurrent lookups share this one dialog: it is shown once and dismissed by whichever
        // callback runs first.
        if (!progressDialog.isShowing){
            progressDialog.show()
        }
        EMAPIManager.getInstance().getUserByImUser(imUserId,object :EMDataCallBack<String>(){
            override fun onSuccess(value: String?) {
                try {
                    // Expects the user object under "entity"; a null or malformed response throws
                    // and is handled by the catch below.
                    val mpUserEntity= MPUserEntity.create(JSONObject(value).optJSONObject("entity"))
                    val easeUser= EaseUser()
                    easeUser.alias=mpUserEntity.alias
                    easeUser.avatar=mpUserEntity.avatar
                    easeUser.email=mpUserEntity.email
                    easeUser.id=mpUserEntity.id
                    easeUser.pinyin=mpUserEntity.pinyin
                    easeUser.nickname=mpUserEntity.username
                    val appHelper=AppHelper.getInstance()
                    // Persists the fetched user and then drops the cached entry for that IM id
                    // before the list is redrawn.
                    appHelper.model.saveUserInfo(mpUserEntity)
                    UserProvider.getInstance().removeEaseUser(mpUserEntity.imUserId)
                    // Dialog and list updates are posted to the UI thread; notifyDataSetChanged
                    // rebinds every row, including rows that convert skipped for an unknown
                    // sender.
                    runOnUiThread {
                        progressDialog.dismiss()
                        rv.adapter!!.notifyDataSetChanged()
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                    runOnUiThread {
                        progressDialog.dismiss()
                    }
                }

            }

            // On failure only the dialog is closed, and rows for this sender stay unbound.
            override fun onError(error: Int, errorMsg: String?) {
                runOnUiThread {
                    progressDialog.dismiss()
                }
            }

        })

    }

    /**
     * Each body gets the layout registered for its item-type code, but its contents are bound by
     * concrete class, so the code and the class must agree.
     */
    inner class ChatsCollectionAdapter(msgsBody:List<CMessageBody>)  :BaseMultiItemQuickAdapter<CMessageBody, BaseViewHolder>(msgsBody){
        init {
            // Codes 0 and 1 share the same layout; a code not registered here has no layout.
            addItemType(1,R.layout.item_chats_list_history)
            addItemType(11,R.layout.item_chats_list_txt_card)
            addItemType(8,R.layout.item_chats_list_txt_link)
            addItemType(2,R.layout.item_chats_h_image)
            addItemType(3,R.layout.item_chats_h_file)
            addItemType(5,R.layout.item_chats_h_voice)
            addItemType(6,R.layout.item_chats_h_video)
            addItemType(4,R.layout.item_chats_h_location)
            addItemType(0,R.layout.item_chats_list_history)
        }

        override fun convert(helper: BaseViewHolder, item: CMessageBody) {
            // Rows whose sender isn't in UserProvider are left unbound until a later
            // notifyDataSetChanged.
            val from=UserProvider.getInstance().getEaseUser(item.from_id) ?:return
            val fromName= if (TextUtils.isEmpty(from.alias)) from.nickname else from.alias
            if (cMessage.groupInfo==null){
                helper.setText(R.id.name,fromName)
                AvatarUtils.setAvatarContent(this@ChatsCollectionActivity,fromName,from.avatar,helper.getView(R.id.iv_avatar) as AvatarImageView)
                helper.setText(R.id.time,DateUtils.getTimestampString(Date(item.timestamp)))
            }else{
                helper.setText(R.id.name,fromName)
                AvatarUtils.setAvatarContent(this@ChatsCollectionActivity,fromName,cMessage.groupInfo!!.avatar,helper.getView(R.id.iv_avatar) as AvatarImageView)
                helper.setText(R.id.time,DateUtils.getTimestampString(Date(item.timestamp)))
            }

            if (item is CTextMessageBody){
                // Text bodies split on type: contact cards, links, and plain text with emoji codes
                // turned into images.
                when(item.type){
                    "card"->{
                        helper.setText(R.id.tv_card_name,item.realName)
                        GlideUtils.load(this@ChatsCollectionActivity,item.avatar,R.drawable.default_image,helper.getView(R.id.iv_card_avatar))
                        helper.itemView.setOnClickListener {
                            val intent=Intent(this@ChatsCollectionActivity,ContactDetailActivity::class.java)
                            intent.putExtra("userId",item.cardUserId)
                            startActivity(intent)
                        }
                    }
                    "link"->{
                        // The tag records which item this view holds; the background fetch checks
                        // it so that a recycled view isn't filled with another item's title.
                        helper.itemView.tag = item
                        // getWebTitle does blocking network I/O, so it runs on a plain thread, and
                        // a new thread is started each time a link row is bound.
                        Thread(Runnable {
                            val info = getWebTitle(item.msg)
                            runOnUiThread {
                                if (helper.itemView.tag !== item) return@runOnUiThread
                                if (info != null) {
                                    helper.setText(R.id.tv_link_title, info[0])
                                    GlideUtils.load(this@ChatsCollectionActivity, info[1], R.drawable.fav_pic_default, helper.getView(R.id.iv_link_avatar))
                                } else {
                                    // Without page info, the raw link text is shown as the title.
                                    helper.setText(R.id.tv_link_title, item.msg)
                                }
                                    // The click handler that opens the link is attached only after
                                    // the fetch has finished.
                                    helper.itemView.setOnClickListener {
                                        val uri: Uri = Uri.parse(item.msg)
                                        val intent = Intent(Intent.ACTION_VIEW, uri)
                                        startActivity(intent)
                                    }

                            }
                        }).start()
                    }
                    else ->{
                        // Covers every text type other than card and link.
                        helper.setText(R.id.message,
                            EaseSmileUtils.getSmiledText(this@ChatsCollectionActivity, item.msg)
                        )
                    }

                }
            }
            else if (item is CImageMessageBody){

                val remoteUrl=item.remoteUrl
                // The same remote URL feeds both the thumbnail and the full-size viewer opened on
                // tap.
                GlideUtils.loadFromRemote(this@ChatsCollectionActivity,remoteUrl,R.drawable.ease_default_image,helper.getView(R.id.iv_image))
                helper.itemView.setOnClickListener {
                    val intent=Intent(this@ChatsCollectionActivity,EaseShowBigImageActivity::class.java)
                    intent.putExtra("remote_url",remoteUrl)
                   startActivity(intent)
                }
            }
            else if(item is CFileMessageBody){
                val remoteUrl=item.remoteUrl
                val fileName=item.fileName
                val fileLength=item.fileLength
                helper.setText(R.id.tv_file_name,fileName)
                // fileLength is formatted into a readable size string.
                helper.setText(R.id.tv_file_size, TextFormater.getDataSize(fileLength))
                helper.itemView.setOnClickListener {
                    val intent=Intent(this@ChatsCollectionActivity,EaseShowNormalFileActivity::class.java)
                    intent.putExtra("remote_url",remoteUrl)
                    intent.putExtra("display_name",fileName)
                   startActivity(intent)

                }
            }
            else if (item is CLocationMessageBody ){
                val address=item.address
                val latitude=item.latitude
                val longitude=item.longitude
                helper.setText(R.id.tv_location,address)
                helper.itemView.setOnClickListener {
                    // The map screen receives the stored coordinates and address as they are;
                    // nothing is geocoded here.
                    val intent=Intent(this@ChatsCollectionActivity,EMBaiduMapActivity::class.java)
                    intent.putExtra("latitude",latitude)
                    intent.putExtra("longitude",longitude)
                    intent.putExtra("address",address)
                   startActivity(intent)
                }
            }
            else if(item is CAudioMessageBody){
                val duration=item.duration
                val remoteUrl=item.remoteUrl
                helper.itemView.setOnClickListener {
                    // remoteUrl must be non-null; a tap downloads or reuses the cached file and
                    // toggles playback, animating this row's play icon.
                    downloadFile(remoteUrl!!,helper.getView(R.id.iv_audio_play))
                }
                // A duration of 12 is shown as 12".
                helper.setText(R.id.tv_audio_duration,"$duration\"")
            }else if (item is CVideoMessageBody){
                GlideUtils.load(this@ChatsCollectionActivity, item.thumbUrl, R.drawable.default_image,helper.getView(R.id.iv_video_image))
                helper.itemView.setOnClickListener {
                    val intent=Intent(this@ChatsCollectionActivity, EaseShowVideoActivity::class.java)
                    intent.putExtra("remote_url",(item as CVideoMessageBody).remoteUrl)
                    startActivity(intent)
                }
            }else {
                // Bodies of any other class get placeholder text; an exception from setting it is
                // printed and ignored.
                try {
                    helper.setText(R.id.message, "[特殊消息]")
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }

    }

    /**
     * Plays voice from a local cache, downloading it first only when the cached file is missing;
     * it returns quietly, with a log line, when no voice directory or hash is available.
     */
    fun downloadFile(remoteUrl:String,animView: ImageView){
        val voiceDirFile = MPPathUtil.getInstance().voicePath ?: let {
            MPLog.e("info","voiceDirFile is null")
            return@downloadFile
        }
        // The MD5 hash of the URL names the cache file, so the same URL maps to the same local
        // path, and a file already there is played without a download.
        val fileName = CommonUtils.getMd5Hash(remoteUrl) ?: let {
            MPLog.e("info","file Name is null")
            return@downloadFile
        }

        val voiceFile = File(voiceDirFile, fileName)
        if (voiceFile.exists() && voiceFile.isFile){
            playLocalVoice(voiceFile.path,animView)
            return
        }
        EMAPIManager.getInstance().downloadFile(remoteUrl, voiceFile.path, object : EMDataCallBack<String>() {
            override fun onSuccess(value: String?) {
                // Once the activity is finishing, the callback neither plays the audio nor shows
                // the failure toast.
                if (this@ChatsCollectionActivity.isFinishing) {
                    return
                }

                runOnUiThread {
                    playLocalVoice(voiceFile.path,animView)
                }
            }

            override fun onError(error: Int, errorMsg: String?) {
                if (this@ChatsCollectionActivity.isFinishing) {
                    return
                }
                runOnUiThread {
                    Toast.makeText(applicationContext, getString(R.string.tip_audio_download_failed), Toast.LENGTH_SHORT).show()
                }

            }

        })


    }

    /**
     * Acts as a toggle on the single shared player rather than queueing sounds.
     */
    fun playLocalVoice(localVoicePath:String,animView:ImageView){
        var animationDrawable: AnimationDrawable?=null
        // If anything is playing, from any row, this tap only stops it and sets the tapped row's
        // icon to the idle image; a second tap then starts playback.
        if (MediaManager.getManager().isPlaying){
            animView.setImageResource(R.drawable.ease_chatfrom_voice_playing)
            MediaManager.getManager().release()
            return
        }
        animView.setImageResource(R.drawable.voice_from_icon);
        // voice_from_icon must load as an AnimationDrawable, or the cast or the start below fails.
        animationDrawable = animView.drawable as AnimationDrawable?
        animationDrawable!!.start()

        MediaManager.getManager().playSound(localVoicePath, 0, MediaPlayer.OnCompletionListener {

            // On completion the animation is stopped and the idle icon restored, unless the
            // activity is already finishing.
            if (this@ChatsCollectionActivity.isFinishing) {
                return@OnCompletionListener
            }

            animationDrawable!!.stop()
            animView.setImageResource(R.drawable.ease_chatfrom_voice_playing)
        })
    }

    override fun onDestroy() {
        super.onDestroy()
        // Releases the shared player so that audio stops when the screen is destroyed.
        MediaManager.getManager().release()
    }

    // Returns the page title and the src value of the first .jpg image, or null on failure
    fun getWebTitle(url:String):List<String>?{
        val info=mutableListOf<String>()
        try {
            // Blocking network fetch; the only caller shown runs it off the main thread.
            val doc: Document =Jsoup.connect(url).get()
            val head: Elements =doc.select("head")
            // Matches img elements whose src ends in .jpg, so a page with a title but no such
            // image still returns null when img[0] throws.
            val img: Elements=doc.select("img[src\$=.jpg]")
            // A page without a head or title element also throws here and returns null.
            val title: Elements = head[0].select("title")
            // The selector guarantees the matched image has a src attribute.
            val imgSrc: Attribute = img[0]!!.attributes().asList().first { it.key == "src" }
            info.add(title[0].text())
            info.add(imgSrc.value)
            return info
        }catch (e:Exception){
            return null
        }
    }

}
