/*
 * Shows one saved favourite in detail: the sender or group line, the date and a body view built to
 * match the first message's type (text, link, card, audio, image, location, video or file).
 * onCreate binds the header views and the overflow menu, then initData reads the CMessage from the
 * launching intent and adds one view to the content container. When the favourite holds several
 * message ids, tapping the body opens ChatsCollectionActivity; otherwise it opens a viewer for
 * that type. Audio is cached in the voice directory under a hash of its URL, then played through
 * the shared MediaManager, which onDestroy releases.
 */
package com.hyphenate.mp.ui.collect;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.easemob.hxt.R;
import com.hyphenate.easeui.EaseUI;
import com.hyphenate.easeui.domain.EaseUser;
import com.hyphenate.easeui.glide.GlideUtils;
import com.hyphenate.easeui.player.MediaManager;
import com.hyphenate.easeui.ui.EaseShowBigImageActivity;
import com.hyphenate.easeui.ui.EaseShowNormalFileActivity;
import com.hyphenate.easeui.ui.EaseShowVideoActivity;
import com.hyphenate.easeui.utils.EaseSmileUtils;
import com.hyphenate.mp.EMDataCallBack;
import com.hyphenate.mp.entity.collect.CAudioMessageBody;
import com.hyphenate.mp.entity.collect.CFileMessageBody;
import com.hyphenate.mp.entity.collect.CImageMessageBody;
import com.hyphenate.mp.entity.collect.CLocationMessageBody;
import com.hyphenate.mp.entity.collect.CMessage;
import com.hyphenate.mp.entity.collect.CMessageBody;
import com.hyphenate.mp.entity.collect.CTextMessageBody;
import com.hyphenate.mp.entity.collect.CVideoMessageBody;
import com.hyphenate.mp.ui.ChatsCollectionActivity;
import com.hyphenate.mp.utils.MPLog;
import com.hyphenate.mp.utils.MPPathUtil;
import com.hyphenate.mp.utils.UserProvider;
import com.hyphenate.officeautomation.emrequest.EMAPIManager;
import com.hyphenate.officeautomation.ui.BaseActivity;
import com.hyphenate.officeautomation.ui.contact.ContactDetailActivity;
import com.hyphenate.officeautomation.ui.EMBaiduMapActivity;
import com.hyphenate.officeautomation.utils.CommonUtils;
import com.hyphenate.util.TextFormater;
import com.skydoves.powermenu.MenuAnimation;
import com.skydoves.powermenu.OnMenuItemClickListener;
import com.skydoves.powermenu.PowerMenu;
import com.skydoves.powermenu.PowerMenuItem;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads the favourite only from the "message" extra; the overflow menu and the text copy menu both
 * store their popup in powerMenu.
 */
public class FavDetailActivity extends BaseActivity {

	private static final String TAG = "CollectListActivity";

	/**
	 * Holds whichever popup was built last, either the overflow menu or the copy menu, so
	 * onDestroy can dismiss whichever is still showing.
	 */
	private PowerMenu powerMenu;

	private TextView tvFrom;
	private TextView tvTime;
	private FrameLayout mContainer;

	private View mBack;

	/**
	 * Set by initData and read later by the overflow menu and the click handlers; it stays null
	 * when the intent carries no "message" extra.
	 */
	private CMessage cMessage;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView (R.layout.activity_collection_detail);

		// initViews must run before initData, because initData writes into tvFrom, tvTime and
		// mContainer.
		initViews();

		initData();
	}

	private void initViews() {
		mBack = findViewById (R.id.iv_back);
		mBack.setOnClickListener (view -> finish());
		tvFrom = findViewById (R.id.tv_resource);
		tvTime = findViewById (R.id.tv_time);
		mContainer = findViewById (R.id.content_container);
		ivMore = findViewById (R.id.iv_more);
		// Builds a new menu on every tap, so the item list always matches the current favourite's
		// colType.
		ivMore.setOnClickListener (new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				List<PowerMenuItem> mPowerMenuItemList = new ArrayList<PowerMenuItem> ();
				mPowerMenuItemList.add (new PowerMenuItem (getString (R.string.delete), false));
				// Only "txt" and "loc" favourites get a second item, so position 1 exists only for
				// those two types.
				String colType = cMessage.getColType ();
				if("txt".equals (colType) || "loc".equals (colType)){
					mPowerMenuItemList.add (new PowerMenuItem (getString (R.string.send_to_friend), false));
				}
				powerMenu = new PowerMenu.Builder (FavDetailActivity.this)
						.addItemList (mPowerMenuItemList)
						.setOnMenuItemClickListener ((position, item) -> {
							powerMenu.dismiss();

							// Position 0 is always the delete item, and position 1 is always
							// send-to-friend, matching the order the items were added.
							if(position == 0){
								if(cMessage != null){
									// Does not delete anything here; it hands the id back to the
									// caller as the "deleteMessageId" extra with RESULT_OK and
									// leaves the rest to the caller.
									setResult (RESULT_OK, getIntent().putExtra ("deleteMessageId", cMessage.getId ()));
								}
								finish();
							}else if(position == 1){
								if(cMessage != null){
									startActivity (new Intent(FavDetailActivity.this, FavForwardActivity.class).putExtra ("cMessage", cMessage));
								}
							}
						})
						.setMenuRadius (10f)
						.setMenuShadow (10f)
						.setTextColor (Color.GRAY)
						.setAnimation (MenuAnimation.DROP_DOWN)
						.setSelectedMenuColor (Color.GRAY)
						.setSelectedTextColor (Color.WHITE)
						.build ();
				powerMenu.showAsDropDown (ivMore);

			}
		});
	}

	/**
	 * Falls back to a display name stored in the favourite's colExt JSON, under userType.nick.
	 */
	private String getDesc(CMessage data) {
		String desc = "";

		String colExt = data.getColExt();

		// An absent colExt, a missing userType object and unparsable JSON all give the empty
		// string, so the caller always gets non-null text.
		if (colExt == null) {
			return desc;
		}

		JSONObject jsonObject = null;

		try {
			jsonObject = new JSONObject(colExt);
			JSONObject userType = jsonObject.optJSONObject("userType");
			if (userType != null) {
				desc = userType.optString("nick", "");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return desc;
	}



	// bind data here
	private void initData() {

		// Returning early when the favourite or its message list is empty leaves the header and
		// body blank.
		cMessage = (CMessage) getIntent().getSerializableExtra("message");

		if(cMessage == null || cMessage.getMsgs().size() == 0){
			return;
		}

		String from = "";
		// With no group info, the name comes from the local user cache for toId, preferring a
		// non-empty alias over the nickname. If the user is not cached, the nick from colExt is
		// used.
		if(cMessage.getGroupInfo() == null){

			EaseUser easeUser = UserProvider.getInstance().getEaseUser(cMessage.getToId());
			if(easeUser != null){
				from = TextUtils.isEmpty (easeUser.getAlias()) ? easeUser.getNickname(): easeUser.getAlias();
			}else {
				from = getDesc(cMessage);
			}
		}else{
			from = cMessage.getGroupInfo().getName ();
		}

		long time = cMessage.getCreateTime ();

		// The msg_come_from resource is a format string that takes the resolved name as its one
		// argument.
		tvFrom.setText(String.format (getResources ().getString (R.string.msg_come_from), from));
		tvTime.setText(getTimeStrFromTimestamp (time));

		// Only the first message body decides the layout below, even when the favourite holds
		// several messages.
		CMessageBody cMessageBody = (CMessageBody) cMessage.getMsgs().get (0);

		if(cMessageBody == null){
			return;
		}

		// Several bodies replace content with a bracketed chat-history label. For one-to-one chats
		// it joins the first body's sender and receiver names, each resolved as alias, then
		// nickname, then raw id. For groups it uses the group name.
		if(cMessage.getMsgs().size() > 1){
			if(cMessage.getGroupInfo() == null){
				EaseUser easeUser1 = UserProvider.getInstance().getEaseUser(cMessageBody.getFrom_id());
				EaseUser easeUser2 = UserProvider.getInstance().getEaseUser(cMessageBody.getTo_id());
				content = "[" + (easeUser1 == null ? cMessageBody.getFrom_id() : TextUtils.isEmpty (easeUser1.getAlias()) ? easeUser1.getNickname(): easeUser1.getAlias()) + "和" + (easeUser2 == null ? cMessageBody.getTo_id() : TextUtils.isEmpty (easeUser2.getAlias()) ? easeUser2.getNickname(): easeUser2.getAlias()) + "的聊天记录]";
			}else {
				content = "[" + from + "的聊天记录]";
			}
		}else {
			// With exactly one body, content is that body's own message text; the link branch
			// reuses it as a fallback title and as the URL to open.
			content = cMessageBody.getMsg ();
		}





		// Each branch below compares the body type with a fixed string. A type that matches none
		// of them adds no view, leaving the container empty.
		if("txt".equals (cMessageBody.getType ())){
			// Stored in a field because doLongClickText's menu listener copies through it later,
			// so only the text branch sets it.
			clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);

			TextView textView = new TextView (this);

			// The dimension is read in pixels and applied with COMPLEX_UNIT_PX, so it is not
			// scaled a second time.
			textView.setTextSize (TypedValue.COMPLEX_UNIT_PX, getResources ().getDimensionPixelSize (R.dimen.sp_18));
			textView.setTextColor (Color.BLACK);
			textView.setText(EaseSmileUtils.getSmiledText (this, content));
			textView.setOnLongClickListener (view -> {
				doLongClickText(textView.getText().toString());
				return true;
			});
			// A comma in msgIds is read as a list of several message ids. Only then does tapping
			// the text open the whole collection; long-press copy works either way.
			if(cMessage.getMsgIds().contains (",")){
				textView.setOnClickListener (view -> startActivity (new Intent(this, ChatsCollectionActivity.class).putExtra ("cMessage", cMessage)));
			}
			mContainer.addView (textView);
		}else if("link".equals (cMessageBody.getType ())){

			View linkView = getLayoutInflater().inflate(R.layout.layout_item_collect_txt_link, null);
			ImageView ivLinkAvatar = linkView.findViewById (R.id.iv_link_avatar);
			TextView tvTitle = linkView.findViewById (R.id.tv_link_title);
			// Hides the inflated layout's "layout" child; only the avatar and title views are used
			// here.
			linkView.findViewById (R.id.layout).setVisibility (View.GONE);

			CTextMessageBody linkBody = (CTextMessageBody) cMessageBody;

			// Uses the link title when present; otherwise it shows content, which the click
			// handler also treats as the URL.
			if(TextUtils.isEmpty (linkBody.getLinkTitle())){
				tvTitle.setText(content);
			}else {
				tvTitle.setText(linkBody.getLinkTitle ());
			}

			if(cMessage.getMsgIds().contains (",")){
				linkView.setOnClickListener (view -> startActivity (new Intent(this, ChatsCollectionActivity.class).putExtra ("cMessage", cMessage)));
			}else {
				linkView.setOnClickListener (view -> {

					if(!content.contains ("http")){
						content = "http://" + content;
					}
					Uri uri = Uri.parse(content);
					startActivity(new Intent(Intent.ACTION_VIEW, uri));
				});
			}
			mContainer.addView (linkView);
		}else if("card".equals (cMessageBody.getType ())){

			View cardView = getLayoutInflater().inflate(R.layout.layout_item_collect_txt_card, null);
			ImageView ivCardAvatar = cardView.findViewById (R.id.iv_card_avatar);
			TextView tvCardName = cardView.findViewById (R.id.tv_card_name);
			cardView.findViewById (R.id.layout).setVisibility (View.GONE);

			CTextMessageBody cardBody = (CTextMessageBody) cMessageBody;
			// Loads the card owner's avatar, with default_image used as the placeholder.
			GlideUtils.load(this, cardBody.getAvatar(), R.drawable.default_image, ivCardAvatar);
			tvCardName.setText(cardBody.getRealName ());

			// Read once into a local so the click lambda captures a plain int rather than reaching
			// back into the body.
			int userId = cardBody.getCardUserId();

			if(cMessage.getMsgIds().contains (",")){
				cardView.setOnClickListener (view -> startActivity (new Intent(this, ChatsCollectionActivity.class).putExtra ("cMessage", cMessage)));
			}else {
				cardView.setOnClickListener (v -> {
					Intent intent = new Intent(this, ContactDetailActivity.class);
					intent.putExtra("userId", userId);
					startActivity(intent);
				});
			}
			mContainer.addView (cardView);
		}else if("audio".equals (cMessageBody.getType ())){

			CAudioMessageBody audioBody = (CAudioMessageBody) cMessageBody;

			String url = audioBody.getRemoteUrl();
			int voiceLength = audioBody.getDuration();
			View audioView = getLayoutInflater().inflate(R.layout.layout_item_collect_detail_voice, null);
			ImageView iv_image = audioView.findViewById(R.id.iv_image);
			TextView tv_duration = audioView.findViewById(R.id.tv_duration);
			// The duration is formatted before the URL check, but a null URL returns before
			// addView, so the formatted row is never attached.
			tv_duration.setText(formatDuration(voiceLength));

			if(url == null){
				return;
			}
			// A relative path is turned into a full URL by prefixing the app server address; a
			// value already starting with "http" is used as is. The image, video and file branches
			// below do the same.
			if (!url.startsWith("http")) {
				url = EaseUI.getInstance().getAppServer() + url;
			}

			// Copied into a new local because url is reassigned above, and a lambda can only
			// capture a variable that is never reassigned.
			String finalUrl = url;
			if(cMessage.getMsgIds().contains (",")){
				audioView.setOnClickListener (view -> startActivity (new Intent(this, ChatsCollectionActivity.class).putExtra ("cMessage", cMessage)));
			}else {
				audioView.setOnClickListener (view -> {
					// iv_image is passed along so playLocalVoice can swap its drawable between the
					// idle and animated voice icons.
					downloadFile(finalUrl, iv_image);
				});
			}

			mContainer.addView (audioView);

		}else if("img".equals (cMessageBody.getType ())){


			CImageMessageBody imageBody = (CImageMessageBody) cMessageBody;

			String url = imageBody.getRemoteUrl ();
			String thumUrl = imageBody.getThumbnailUrl ();
			// 加载图片
			ImageView iv_image = new ImageView (this);
			// The image is fixed at a 100dp square and added before the URL check, so a null URL
			// still leaves an empty box with no click action.
			iv_image.setLayoutParams (new FrameLayout.LayoutParams(getResources ().getDimensionPixelSize (R.dimen.dp_100), getResources ().getDimensionPixelSize (R.dimen.dp_100)));
			mContainer.addView (iv_image);

			if(url == null){
				return;
			}
			if (!url.startsWith("http")) {
				url = EaseUI.getInstance().getAppServer() + url;
			}

			GlideUtils.load (this, url, R.drawable.default_image, iv_image);

			if(cMessage.getMsgIds().contains (",")){
				iv_image.setOnClickListener (view -> startActivity (new Intent(this, ChatsCollectionActivity.class).putExtra ("cMessage", cMessage)));
			}else {
				String finalUrl = url;
				iv_image.setOnClickListener(v -> {
					Intent intent = new Intent(this, EaseShowBigImageActivity.class);
					intent.putExtra("remote_url", finalUrl);
					startActivity(intent);
				});
			}

		}else if("loc".equals (cMessageBody.getType ())){

			CLocationMessageBody locationBody = (CLocationMessageBody) cMessageBody;

			LinearLayout locView = new LinearLayout(this);
			locView.setOrientation(LinearLayout.HORIZONTAL);

			int imagePadding = getResources ().getDimensionPixelSize (R.dimen.dp_1);
			ImageView ivMap = new ImageView (this);
			ivMap.setScaleType (ImageView.ScaleType.FIT_CENTER);
			// The color is read from the frtc.sdk R class rather than the app's own R class.
			ivMap.setBackgroundColor (getResources ().getColor(frtc.sdk.R.color.gray));
			ivMap.setPadding (imagePadding, imagePadding, imagePadding, imagePadding);
			ivMap.setImageResource(R.drawable.ease_chat_location_selector);
			int width = getResources ().getDimensionPixelSize (R.dimen.dp_50);
			locView.addView(ivMap, new LinearLayout.LayoutParams(width, width));

			TextView tvAddress= new TextView (this);
			tvAddress.setTextSize (TypedValue.COMPLEX_UNIT_PX, getResources ().getDimensionPixelSize (R.dimen.sp_16));
			tvAddress.setTextColor (Color.parseColor ("#999999"));
			tvAddress.setText(locationBody.getAddress ());

			// -2 is ViewGroup.LayoutParams.WRAP_CONTENT for both width and height.
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(-2,
					-2);
			params.leftMargin = getResources ().getDimensionPixelSize (R.dimen.dp_10);
			params.gravity = Gravity.CENTER_VERTICAL;
			locView.addView(tvAddress, params);

			if(cMessage.getMsgIds().contains (",")){
				locView.setOnClickListener (view -> startActivity (new Intent(this, ChatsCollectionActivity.class).putExtra ("cMessage", cMessage)));
			}else {
				locView.setOnClickListener (view -> {
					Intent startMapIntent = new Intent(FavDetailActivity.this, EMBaiduMapActivity.class);
					startMapIntent.putExtra("latitude", locationBody.getLatitude());
					startMapIntent.putExtra("longitude", locationBody.getLongitude());
					startMapIntent.putExtra("address",locationBody.getAddress());
					startActivity(startMapIntent);
				});
			}

			mContainer.addView (locView);

		}else if("video".equals (cMessageBody.getType ())){

			CVideoMessageBody videoBody = (CVideoMessageBody) cMessageBody;

			String url = videoBody.getRemoteUrl();
			String thumbUrl = videoBody.getThumbUrl();
			// 加载视频的缩略图
			RelativeLayout videoView = new RelativeLayout(this);

			ImageView iv_image = new ImageView(this);
			iv_image.setScaleType(ImageView.ScaleType.FIT_CENTER);
			// The thumbnail fills the 100dp square, and the play icon and duration label are
			// layered over it by the RelativeLayout rules.
			videoView.addView(iv_image, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

			ImageView iv_play = new ImageView(this);
			iv_play.setImageResource(R.drawable.ease_video_play_btn_small_nor);
			iv_play.setScaleType(ImageView.ScaleType.FIT_CENTER);
			int wh = getResources ().getDimensionPixelSize (R.dimen.dp_40);
			RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(wh, wh);
			params1.addRule(RelativeLayout.CENTER_HORIZONTAL);
			params1.addRule(RelativeLayout.CENTER_VERTICAL);
			videoView.addView(iv_play, params1);

			TextView tv_duration = new TextView(this);
			tv_duration.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.sp_10));
			tv_duration.setTextColor(Color.WHITE);
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(-2, -2);
			params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

			int defaultPadding = getResources().getDimensionPixelSize(R.dimen.dp_10);
			params.setMargins(defaultPadding, defaultPadding, defaultPadding, defaultPadding);
			videoView.addView(tv_duration, params);

			int wxh = getResources ().getDimensionPixelSize (R.dimen.dp_100);
			// The video frame is attached before either URL is checked, so a null video or
			// thumbnail URL leaves the frame showing with no thumbnail and no click action.
			mContainer.addView (videoView, new FrameLayout.LayoutParams(wxh, wxh));

			if(url == null){
				return;
			}
			if (!url.startsWith("http")) {
				url = EaseUI.getInstance().getAppServer() + url;
			}

			// The thumbnail URL is normalised the same way as the video URL; the click handler is
			// bound only when both URLs are present.
			if(thumbUrl == null){
				return;
			}
			if (!thumbUrl.startsWith("http")) {
				thumbUrl = EaseUI.getInstance().getAppServer() + thumbUrl;
			}

			GlideUtils.load (this, thumbUrl, R.drawable.default_image, iv_image);

			if(cMessage.getMsgIds().contains (",")){
				videoView.setOnClickListener (view -> startActivity (new Intent(this, ChatsCollectionActivity.class).putExtra ("cMessage", cMessage)));
			}else {
				String finalUrl1 = url;
				videoView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(FavDetailActivity.this, EaseShowVideoActivity.class);
						intent.putExtra("remote_url", finalUrl1);
						startActivity(intent);
					}
				});
			}

		}else if("file".equals (cMessageBody.getType ())){

			CFileMessageBody fileBody = (CFileMessageBody) cMessageBody;

			String url = fileBody.getRemoteUrl();

			// Declared final so the anonymous click listener below can pass it on as
			// "display_name".
			final String fileName = fileBody.getFileName();
			long fileSize = fileBody.getFileLength();

			// 加载文件名，大小
			LinearLayout linearLayout = new LinearLayout(this);
			linearLayout.setOrientation(LinearLayout.HORIZONTAL);
			ImageView imageView = new ImageView(this);
			imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
			imageView.setImageResource(R.drawable.ease_chat_item_file);

			int wh = getResources ().getDimensionPixelSize (R.dimen.dp_60);
			linearLayout.addView(imageView, new LinearLayout.LayoutParams(wh, wh));

			LinearLayout linearLayout1 = new LinearLayout(this);
			linearLayout1.setOrientation(LinearLayout.VERTICAL);
			TextView textView1 = new TextView(this);
			textView1.setSingleLine(true);
			textView1.setText(fileName);
			textView1.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.sp_16));
			textView1.setTextColor(Color.BLACK);
			linearLayout1.addView(textView1, new LinearLayout.LayoutParams(-2, -2));

			TextView textView2 = new TextView(this);
			// TextFormater.getDataSize turns the raw byte length into a readable size string.
			textView2.setText(TextFormater.getDataSize(fileSize));
			textView2.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.sp_12));
			textView2.setTextColor(Color.parseColor("#999999"));
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(-2, -2);
			int padding = getResources().getDimensionPixelSize(R.dimen.dp_5);
			layoutParams.setMargins(padding, 0, 0, 0);
			linearLayout1.addView(textView2, layoutParams);

			LinearLayout.LayoutParams layoutParams1 = new LinearLayout.LayoutParams(-2, -2);
			int padding1 = getResources().getDimensionPixelSize(R.dimen.dp_10);
			layoutParams1.setMargins(padding1, 0, 0, 0);
			linearLayout.addView(linearLayout1, layoutParams1);

			// A null remote URL returns before addView, so no file row is shown at all.
			if(url == null){
				return;
			}
			if (!url.startsWith("http")) {
				url = EaseUI.getInstance().getAppServer() + url;
			}
			String finalUrl = url;
			if(cMessage.getMsgIds().contains (",")){
				linearLayout.setOnClickListener (view -> startActivity (new Intent(this, ChatsCollectionActivity.class).putExtra ("cMessage", cMessage)));
			}else {
				linearLayout.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(FavDetailActivity.this, EaseShowNormalFileActivity.class);
						intent.putExtra("remote_url", finalUrl);
						intent.putExtra("display_name", fileName);
						startActivity(intent);
					}
				});
			}

			mContainer.addView (linearLayout);
		}

	}

	/**
	 * Shows a single-item copy menu centred on the window's decor view; the chosen item copies the
	 * text it was given.
	 */
	private void doLongClickText(final String text) {

		powerMenu = new PowerMenu.Builder(this)
				.addItem (new PowerMenuItem(getString(R.string.copy), false))
				.setAnimation (MenuAnimation.SHOW_UP_CENTER)
				.setMenuRadius (10f) // sets the corner radius.
				.setMenuShadow (10f) // sets the shadow.
				.setTextColor (Color.GRAY)
				.setTextColor (Color.BLACK)
				.setMenuColor (Color.WHITE)
				.setOnMenuItemClickListener(new OnMenuItemClickListener<PowerMenuItem>() {
					@Override
					public void onItemClick(int position, PowerMenuItem item) {

						// Relies on the clipboard field set in initData's text branch, which is
						// the only place this menu is opened from.
						clipboard.setPrimaryClip(ClipData.newPlainText(null, text));
						Toast.makeText(getApplicationContext(), getString(R.string.tip_copy_success), Toast.LENGTH_SHORT).show();
						powerMenu.setSelectedPosition(position); // change selected item
						powerMenu.dismiss();
					}
				})
				.build();

		powerMenu.showAsAnchorCenter (getWindow ().getDecorView ());
	}


	/**
	 * Plays a voice clip, downloading it first only when no copy is already stored in the voice
	 * directory.
	 */
	private void downloadFile(final String url, ImageView iv_image) {
		File downloadFile = MPPathUtil.getInstance().getVoicePath();
		if (downloadFile == null) {
			MPLog.e(TAG, "voiceDirFile is null");
			return;
		}
		// The URL's MD5 hash serves as the cached file name, so the same URL always maps to the
		// same local file and is fetched once.
		String fileName = CommonUtils.getMd5Hash(url);
		if (fileName == null) {
			MPLog.e(TAG, "file Name is null");
			return;
		}
		final File voiceFile = new File(downloadFile, fileName);
		// Requiring isFile as well as exists means a directory that happens to share the name is
		// not mistaken for a cached clip.
		if (voiceFile.exists() && voiceFile.isFile()) {
			//语音已下载到本地直接播放
			playLocalVoice(voiceFile.getPath(), iv_image);
			return;
		}
		EMAPIManager.getInstance().downloadFile(url, voiceFile.getPath(), new EMDataCallBack<String>() {
			@Override public void onSuccess(String data) {
				// The callback may arrive after the activity has started finishing; in that case
				// nothing is played and no toast is shown.
				if(isFinishing()){
					return;
				}
				// Hops back to the main thread because playLocalVoice changes views; the
				// callback's own thread is not assumed to be the UI thread.
				runOnUiThread(new Runnable() {
					@Override public void run() {
						//下载完成立即播放
						playLocalVoice(voiceFile.getPath(), iv_image);
					}
				});
			}
			@Override public void onError(int error, String msg) {
				if(isFinishing()){
					return;
				}
				runOnUiThread(new Runnable() {
					@Override public void run() {
						Toast.makeText(getApplicationContext(), getString(R.string.tip_audio_download_failed), Toast.LENGTH_SHORT).show();
					}
				});
			}
		});
	}



	/**
	 * Formats the epoch milliseconds with SimpleDateFormat's default time zone, so a timestamp of
	 * 0 shows as 1970-01-01 in UTC.
	 */
	private String getTimeStrFromTimestamp(long timeStamp) {
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat ("yyyy-MM-dd", Locale.ENGLISH);
		return simpleDateFormat.format(new Date(timeStamp));
	}

	private void playLocalVoice(String fileName, ImageView iv_image) {
		// Works as a toggle on the shared MediaManager. If anything is playing, it resets the icon
		// and releases the player instead of starting this clip, so the clip starts on the next
		// tap.
		if(MediaManager.getManager().isPlaying()){
			iv_image.setImageResource(R.drawable.ease_chatfrom_voice_playing);
			MediaManager.getManager().release();
		}else {
			iv_image.setImageResource(R.drawable.voice_from_icon);
			// The cast assumes voice_from_icon is an AnimationDrawable; the animation runs until
			// playback completes.
			AnimationDrawable voiceAnimation  = ((AnimationDrawable) iv_image.getDrawable());
			voiceAnimation.start();
			MediaManager.getManager().playSound(fileName, 0, new MediaPlayer.OnCompletionListener() {
				@Override public void onCompletion(MediaPlayer mp) {
					// Skips the view updates when the activity is finishing; otherwise it stops
					// the animation and restores the idle icon.
					if(isFinishing()){
						return;
					}
					voiceAnimation.stop();
					iv_image.setImageResource(R.drawable.ease_chatfrom_voice_playing);
				}
			});
		}
	}


	/**
	 * Formats whole seconds as mm:ss. For example, 5 gives "00:05", 45 gives "00:45" and 75 gives
	 * 75 % 60 = 15 and 75 / 60 = 1, so "01:15".
	 */
	private String formatDuration(int duration_seconds) {

		if (duration_seconds < 10) {
			return "00:0" + duration_seconds;
		} else if (duration_seconds < 60) {
			return "00:" + duration_seconds;
		} else {
			// Minutes are not capped at 59 and no hours field is added, so 3725 seconds gives
			// "62:05".
			int sec = duration_seconds % 60;
			String s = sec < 10 ? "0" + sec : "" + sec;
			int min = duration_seconds / 60;
			String m = min < 10 ? "0" + min : "" + min;
			return m + ":" + s;
		}
	}

	private ImageView ivMore;
	String content = null;
	private ClipboardManager clipboard;

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Releases the shared player so a clip started here does not keep playing after the screen
		// closes.
		MediaManager.getManager().release();
		if(powerMenu != null && powerMenu.isShowing ()){
			powerMenu.dismiss ();
		}
	}
}
