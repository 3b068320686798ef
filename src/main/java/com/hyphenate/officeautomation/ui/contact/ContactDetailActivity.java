/*
 * Shows one contact's profile (avatar, nickname or alias, real name, phone, email, first
 * organization's name and position) and lets the viewer edit an alias, toggle a star, send, accept
 * or remove a friendship, open a chat, or place a phone, voice or video call. onCreate binds the
 * views, wires the listeners, then initDatas resolves the user from intent extras or the local
 * cache, fills the page, and fires server requests for full details, star state and friend
 * relation. Their callbacks update the shared fields (isStarred, isFriend, friendState,
 * mpUserEntity) and post view changes to the UI thread. Event-bus subscribers redraw the watermark
 * background and re-query the friendship when a friend command concerns the shown user. Leaving by
 * back or finishActivity hands isFriend and the user entity back as the result.
 */
package com.hyphenate.officeautomation.ui.contact;

import android.Manifest;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.fragment.app.DialogFragment;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.dasu.blur.DBlur;
import com.hyphenate.call.CallUtils;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMCmdMessageBody;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.easeui.EaseUI;
import com.hyphenate.easeui.ui.EaseShowBigImageActivity;
import com.hyphenate.easeui.utils.AvatarUtils;
import com.hyphenate.easeui.widget.AvatarImageView;
import com.hyphenate.easeui.widget.WaterMarkBg;
import com.hyphenate.eventbus.Subscribe;
import com.hyphenate.eventbus.ThreadMode;
import com.hyphenate.exceptions.HyphenateException;
import com.hyphenate.mp.AppHelper;
import com.hyphenate.mp.EMDataCallBack;
import com.hyphenate.mp.MPClient;
import com.hyphenate.mp.cache.TenantOptionCache;
import com.hyphenate.mp.entity.LoginUser;
import com.hyphenate.mp.events.EventFriendNotify;
import com.hyphenate.mp.events.EventTenantOptionChanged;
import com.hyphenate.mp.utils.MPLog;
import com.hyphenate.mp.utils.UserProvider;
import com.hyphenate.officeautomation.R;
import com.hyphenate.officeautomation.db.InviteMessageDao;
import com.hyphenate.officeautomation.domain.InviteMessage;
import com.hyphenate.officeautomation.domain.MPOrgEntity;
import com.hyphenate.officeautomation.domain.MPUserEntity;
import com.hyphenate.officeautomation.emrequest.EMAPIManager;
import com.hyphenate.officeautomation.http.BaseRequest;
import com.hyphenate.officeautomation.runtimepermissions.PermissionsManager;
import com.hyphenate.officeautomation.runtimepermissions.PermissionsResultAction;
import com.hyphenate.officeautomation.ui.BaseActivity;
import com.hyphenate.officeautomation.ui.ChatActivity;
import com.hyphenate.officeautomation.utils.AppUtil;
import com.hyphenate.officeautomation.utils.MyToast;
import com.hyphenate.officeautomation.widget.contact.FriendStateButton;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.interfaces.OnInputConfirmListener;
import com.mylhyl.circledialog.CircleDialog;
import com.mylhyl.circledialog.view.listener.OnLvItemClickListener;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 通讯录人员信息详情
 */
@Deprecated
public class ContactDetailActivity extends BaseActivity {
    private static final String TAG = "contact detail";
    /**
     * Result code set instead of RESULT_OK when a star add or removal succeeds and the page was
     * opened with isFromStarred, so a starred-list caller can tell the list changed.
     */
    public static final int RESULT_CODE_STARRED_FRIENDS = 1;

    private ImageView ivBack;
    private ImageView ivStar;
    private AvatarImageView ivAvatar;
    private TextView tvUserNick;
    private FriendStateButton tvAddFriend;

    private View llNote;
    private TextView tvNote;
    private View llRealName;
    private TextView tvRealName;
    private View llMobilePhone;
    private TextView tvMobilePhone;
    private View llEmail;
    private TextView tvEmail;
    private View llOrg;
    private TextView tvOrgFullName;
    private View llPosition;
    private TextView tvPosition;
    private View llSend;
    private View llSendPhone;
    /**
     * Server id of the shown user; 0 means unknown, which makes getUserPersonalInfo skip and
     * friendRelationStatus skip any value of 0 or below. Overwritten by the entity's id whenever
     * an entity is found.
     */
    private int userId;
    /**
     * IM account name of the shown user; needed to open a chat and compared with the current IM
     * user to detect viewing oneself.
     */
    private String imUsername;

    /**
     * 是否星标好友
     */
    private boolean isStarred;

    /**
     * 从星标好友页面进来
     */
    private boolean isFromStarred;
    /**
     * 是否是好友
     */
    private int isFriend;

    /**
     * User being shown and later returned to the caller. setData replaces it only with an active
     * user, and it can stay null when neither the extras nor the cache supply one.
     */
    private MPUserEntity mpUserEntity;
    /**
     * Organization list from the last accepted details response; only the first entry is shown.
     */
    private List<MPOrgEntity> mpOrgEntities;

    /**
     * Drives tvAddFriend and decides which request a button click sends; holds NOT_IS_FRIEND until
     * friendRelationStatus answers.
     */
    private FriendStateButton.FriendState friendState = FriendStateButton.FriendState.NOT_IS_FRIEND;

    /**
     * Latest dialog shown, kept so dismissDialog can close it before another dialog opens and when
     * the activity is destroyed.
     */
    private DialogFragment mDialogFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Order matters: the views must be bound before initListeners and initDatas touch them.
        setContentView(R.layout.activity_contact_detail);

        //初始化视图
        initViews();

        //初始化监听事件
        initListeners();

        //初始化数据
        initDatas();
    }

    /**
     * 初始化布局控件
     */
    private void initViews() {
        ivBack = findViewById(R.id.iv_back);
        ivAvatar = findViewById(R.id.iv_useravator);
        tvUserNick = findViewById(R.id.tv_nick);
        ivStar = findViewById(R.id.iv_star);
        tvAddFriend = findViewById(R.id.tv_add_friend);
        ivAvatar = findViewById(R.id.iv_useravator);
        llNote = findViewById(R.id.ll_note);
        tvNote = findViewById(R.id.tv_note);
        llRealName = findViewById(R.id.ll_real_name);
        tvRealName = findViewById(R.id.tv_real_name);
        llMobilePhone = findViewById(R.id.ll_mobilephone);
        tvMobilePhone = findViewById(R.id.tv_mobilephone);
        llEmail = findViewById(R.id.ll_email);
        tvEmail = findViewById(R.id.tv_email);
        llOrg = findViewById(R.id.ll_org);
        tvOrgFullName = findViewById(R.id.tv_org_name);
        llPosition = findViewById(R.id.ll_position);
        tvPosition = findViewById(R.id.tv_position);
        llSend = findViewById(R.id.ll_send);
        llSendPhone = findViewById(R.id.ll_sendphone);

        refreshWaterMark();
    }

    /**
     * Background follows the tenant watermark option; runs once at start and again on each
     * watermark option change event.
     */
    private void refreshWaterMark(){
        if(TenantOptionCache.getInstance().isShowWaterMark()) {
            findViewById(R.id.root_layout).setBackground(WaterMarkBg.create(this));
        }else{
            findViewById(R.id.root_layout).setBackgroundColor(Color.WHITE);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefreshTenantOption(EventTenantOptionChanged event){
        // Option changes under any other name are ignored, so the background is not redrawn for
        // them.
        if("watermark.enabled".equals(event.getOptionName()))
            refreshWaterMark();
    }

    /**
     * 初始化事件
     */
    private void initListeners() {
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        ivStar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // isStarred stays false until getIsStarred answers, so a click before that answer
                // sends an add request.
                if (isStarred) {
                    cancelStarredFriend();
                } else {
                    addStarredFriend(userId);
                }
            }
        });
        llNote.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Input popup for the alias; the confirmed text is sent unchanged, so empty text
                // is posted as an empty alias.
                new XPopup.Builder(activity)
                        .asInputConfirm(null, "请填写备注信息", new OnInputConfirmListener() {
                            @Override
                            public void onConfirm(String text) {
                                JSONObject json = new JSONObject();
                                try {
                                    json.put("alias", text);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                // On an "OK" status the alias echoed in the response entity, not
                                // the typed text, is stored on the entity, saved to the local
                                // model, copied onto the cached EaseUser and then shown.
                                EMAPIManager.getInstance().postAlias(userId, json.toString(), new EMDataCallBack<String>() {

                                    @Override
                                    public void onSuccess(String s) {
                                        try {
                                            JSONObject jsonObject = new JSONObject(s);
                                            String status = jsonObject.optString("status");
                                            if ("OK".equalsIgnoreCase(status)) {
                                                final String alias = jsonObject.optJSONObject("entity").optString("alias");
                                                mpUserEntity.setAlias(alias);
                                                AppHelper.getInstance().getModel().saveUserInfo(mpUserEntity);
                                                UserProvider.getInstance().getEaseUserById(userId).setAlias(alias);
                                                runOnUiThread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        // Nickname falls back to the real name when the
                                                        // alias is empty, the same rule setData uses.
                                                        tvNote.setText(alias == null ? "" : alias);
                                                        tvUserNick.setText(TextUtils.isEmpty(alias) ? mpUserEntity.getRealName() : alias);
                                                    }
                                                });
                                            }
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                    }

                                    @Override
                                    public void onError(int i, String s) {

                                    }
                                });

                            }
                        })
                        .show();
            }
        });
        tvAddFriend.setOnBtnClickListener(new FriendStateButton.OnBtnClickListener() {
            @Override
            public void onClick(final FriendStateButton.FriendState state, View view) {


                // The button's state picks the request: IS_FRIEND removes the friendship, while
                // NOT_IS_FRIEND (send an invite) and ACCEPT (answer a pending one) both go through
                // invitedOrAcceptFriend. Any other state does nothing.
                if (state == FriendStateButton.FriendState.IS_FRIEND) {

                    EMAPIManager.getInstance().deleteFriend(userId, new EMDataCallBack<String>() {

                        @Override
                        public void onSuccess(String s) {
                            try {
                                JSONObject responseObject = new JSONObject(s);
                                String status = responseObject.getString("status");
                                // Only an exact "OK" status counts; the local fields are reset
                                // before the page closes.
                                if ("OK".equals(status)) {
                                    isFriend = 0;
                                    friendState = FriendStateButton.FriendState.NOT_IS_FRIEND;
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            Toast.makeText(getApplicationContext(), "删除成功", Toast.LENGTH_SHORT).show();
                                            // Removal closes the page with isFriend 0 under
                                            // RESULT_OK, so the caller can drop the contact from
                                            // its list.
                                            Intent i = new Intent();
                                            i.putExtra("isFriend", isFriend);
                                            setResult(RESULT_OK, i);
                                            finish();
                                        }
                                    });
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onError(int i, final String s) {
                            MPLog.e(TAG, "deleteFriend failed:" + s);
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Toast.makeText(getApplicationContext(), "解除好友失败", Toast.LENGTH_SHORT).show();
                                }
                            });
                        }
                    });
                } else if (state == FriendStateButton.FriendState.NOT_IS_FRIEND || state == FriendStateButton.FriendState.ACCEPT) {
                    EMAPIManager.getInstance().invitedOrAcceptFriend(userId, new EMDataCallBack<String>() {

                        @Override
                        public void onSuccess(String s) {
                            // The relation is queried again on every success response, whatever
                            // its status, so the button ends up showing the server's view.
                            friendRelationStatus(userId);
                            try {
                                JSONObject jsonObject = new JSONObject(s);
                                String status = jsonObject.getString("status");
                                if ("OK".equals(status)) {
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            // The state captured at click time chooses the
                                            // outcome: an invite only shows a toast, while an
                                            // accept marks the fields as friend and flips the
                                            // stored invite message to BEAGREED.
                                            if (state == FriendStateButton.FriendState.NOT_IS_FRIEND) {
                                                Toast.makeText(getApplicationContext(), getResources().getString(R.string.send_successful), Toast.LENGTH_SHORT).show();
                                            } else {
                                                isFriend = 1;
                                                friendState = FriendStateButton.FriendState.IS_FRIEND;
                                                //同意别人好友请求，更新invite message的status变为已同意
                                                InviteMessageDao dao = new InviteMessageDao();
                                                InviteMessage inviteMessage = dao.getInviteMessage(userId);
                                                ContentValues values = new ContentValues();
                                                inviteMessage.setStatus(InviteMessage.InviteMessageStatus.BEAGREED);
                                                // The status is stored as the enum ordinal, so
                                                // reordering InviteMessageStatus constants would
                                                // change what already stored rows mean.
                                                values.put("status", inviteMessage.getStatus().ordinal());
                                                dao.updateMessage(userId, values);
                                                Toast.makeText(getApplicationContext(), getResources().getString(R.string.Has_agreed_to), Toast.LENGTH_SHORT).show();
                                            }
                                        }
                                    });
                                }
                            } catch (JSONException e) {
                                MPLog.e(TAG, "invitedOrAcceptFriend parse error");
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onError(int code, final String msg) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // The server's error text is shown as it was received.
                                    Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
                                }
                            });
                        }
                    });
                }

            }
        });
        llSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Chat needs the IM name, so the click does nothing while it is unknown; after the
                // chat opens this page finishes.
                if (imUsername == null) {
                    return;
                }
                startActivity(new Intent(activity, ChatActivity.class)
                        .putExtra("userId", imUsername));
                finish();
            }
        });
        llSendPhone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Call access by level: a super-level viewer always gets the call menu; a normal
                // viewer gets the menu for a normal target and only a notice dialog for a
                // super-level target. Nothing happens without a logged-in user entity.
                LoginUser loginUser = UserProvider.getInstance().getLoginUser();
                if (loginUser == null || loginUser.getEntityBean() == null) {
                    return;
                }
                if (loginUser.getEntityBean().isSuperLevel()) {
                    showPhoneFlipWindow();
                } else {
                    if (mpUserEntity.isSuperLevel()) {
                        showSuperLevelDialog();
                    } else {
                        showPhoneFlipWindow();
                    }
                }
            }
        });
        ivAvatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Relative avatar paths get the app server prefixed, for example "/img/a.png"
                // becomes server + "/img/a.png"; any value starting with "http", https included,
                // is used as it is.
                if(mpUserEntity == null)
                    return;
                String avatar = mpUserEntity.getAvatar();
                if(TextUtils.isEmpty(avatar))
                    return;
                if (!avatar.startsWith("http")) {
                    avatar = EaseUI.getInstance().getAppServer()+avatar;
                }
                startActivity(new Intent(activity, EaseShowBigImageActivity.class).putExtra("remote_url", avatar));
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Result always carries isFriend (1 or 0) and the current user entity, which may be null.
        Intent intent = new Intent();
        intent.putExtra("isFriend", isFriend);
        intent.putExtra("user", mpUserEntity);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void finishActivity() {
        // Sets the same result as onBackPressed when BaseActivity finishes the page through this
        // path.
        super.finishActivity();

        Intent intent = new Intent();
        intent.putExtra("isFriend", isFriend);
        intent.putExtra("user", mpUserEntity);
        setResult(RESULT_OK, intent);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void friendNotification(EventFriendNotify event) {
        // Expects a command body and a "content" JSON attribute holding userId and friendId. A
        // missing attribute raises HyphenateException and a missing key raises JSONException; both
        // are only logged.
        EMMessage message = event.getMessage();
        String action = ((EMCmdMessageBody) message.getBody()).action();

        try {
            JSONObject jsonObject = message.getJSONObjectAttribute("content");
            int userId = jsonObject.getInt("userId");
            int friendId = jsonObject.getInt("friendId");

            // An invite carries the sender in userId, while accept and delete carry the other
            // party in friendId. The refresh uses the id from the message, which shadows the field
            // of the same name, and runs only when that id matches the field.
            if ("friend_invited".equals(action)) {
                //收到好友申请
                if (userId == this.userId) friendRelationStatus(userId);
            } else if ("friend_accepted".equals(action)) {
                //好友申请同意
                if (friendId == this.userId) friendRelationStatus(friendId);
            } else if ("friend_deleted".equals(action)) {
                //删除了好友
                if (friendId == this.userId) friendRelationStatus(friendId);
            }

        } catch (HyphenateException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 初始化数据并查询好友关系
     */
    private void initDatas() {
        // Without an intent there is nothing to show, so the page closes at once.
        Intent intent = getIntent();
        if (intent == null) {
            finish();
            return;
        }

        // Extras read: "userId" (default 0), "imUserId", "entity" and "isFromStarred". A passed
        // entity wins over both ids; otherwise the cache is searched by id when positive, else by
        // IM name. For example, userId 0 with imUserId "abc" looks up by name.
        userId = intent.getIntExtra("userId", 0);
        imUsername = intent.getStringExtra("imUserId");

        mpUserEntity = intent.getParcelableExtra("entity");

        isFromStarred = intent.getBooleanExtra("isFromStarred", false);

        if (mpUserEntity != null) {
            userId = mpUserEntity.getId();
            imUsername = mpUserEntity.getImUserId();
        } else {
            if (userId > 0) {
                //尝试从缓存命中
                mpUserEntity = AppHelper.getInstance().getModel().getUserInfoById(userId);
            } else if (imUsername != null) {
                mpUserEntity = AppHelper.getInstance().getModel().getUserInfo(imUsername);
            }
        }

        //如果有缓存则先填充显示数据
        if (mpUserEntity != null) {
            // Cached data is drawn at once with no org list, so the chat and call rows keep their
            // layout visibility and org and position are cleared until the details response
            // arrives.
            setData(mpUserEntity, null);
            userId = mpUserEntity.getId();
            imUsername = mpUserEntity.getImUserId();
        }

        // Viewing oneself, matched by server id or by IM name, hides star, friend button, chat and
        // call; otherwise the star state is fetched.
        if (userId != BaseRequest.getUserId() && !EMClient.getInstance().getCurrentUser().equals(imUsername)) {
            getIsStarred(userId);
        } else {
            ivStar.setVisibility(View.GONE);
            tvAddFriend.setVisibility(View.GONE);
            llSend.setVisibility(View.GONE);
            llSendPhone.setVisibility(View.GONE);
        }

        // Details and relation are requested in both cases; each request bails out on its own when
        // the id is unusable.
        getUserPersonalInfo();
        friendRelationStatus(userId);

        // Blur uses only the entity known at this point, so a page that starts without one gets no
        // blurred header.
        dealBackgroundBlur();
    }

    private void dealBackgroundBlur(){
        if(mpUserEntity == null)
            return;
        String avatar = mpUserEntity.getAvatar();
        if(TextUtils.isEmpty(avatar))
            return;
        if (!avatar.startsWith("http")) {
            // Same relative-path rule as the avatar click, here with the MPClient app server as
            // prefix.
            avatar = MPClient.get().getAppServer()+avatar;
        }
        Glide.with(this)
                .asBitmap()
                .load(avatar)
                .into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                        // The bitmap can arrive after the page started closing; the blur is
                        // skipped then.
                        if (isFinishing())
                            return;
                        DBlur.source(activity, resource)
                                .intoTarget(findViewById(R.id.lay_header))
                                .build()
                                .doBlur();
                    }
                });
    }

    private void dismissDialog(){
        // Does nothing when no dialog has been shown yet.
        if(mDialogFragment != null)
            mDialogFragment.dismissAllowingStateLoss();
    }

    private void showSuperLevelDialog(){
        mDialogFragment = new CircleDialog.Builder()
                .setText("对方为高管人员，请先添加好友，待对方同意后即可拨打电话！")
                .setTitle("错误")
                .setPositive(getString(R.string.ok), null)
                .show(getSupportFragmentManager());
    }

    /**
     * 页面需要 mpUserEntity、mpOrgEntities 数据，所以抽取出来
     *
     * @param mpUserEntity  要显示的用户
     * @param mpOrgEntities 机构列表，用于解析部门名称和职位
     */
    private void setData(MPUserEntity mpUserEntity, List<MPOrgEntity> mpOrgEntities) {
        if (mpUserEntity == null) {
            return;
        }

        // An inactive user replaces any open dialog with one that cannot be cancelled and whose OK
        // button closes the page; the fields and views stay untouched and the entity is not
        // stored.
        if (!mpUserEntity.isActive()) {
            dismissDialog();
            mDialogFragment = new CircleDialog.Builder()
                    .setText("\r\n" + "对方账号已被禁用" + "\r\n")
                    .setCancelable(false)
                    .setCanceledOnTouchOutside(false)
                    .setPositive(getString(R.string.ok), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            finish();
                        }
                    })
                    .show(getSupportFragmentManager());
            return;
        }

        // Fields are only replaced here, after the active check, so an inactive response keeps the
        // earlier entity.
        this.mpUserEntity = mpUserEntity;
        this.mpOrgEntities = mpOrgEntities;

        // Nickname prefers the alias over the real name but is only set when the real name is
        // non-empty; otherwise nickname and real name keep their earlier text. Empty phone or
        // email also leave earlier text in place.
        AvatarUtils.setAvatarContent(this, mpUserEntity.getRealName(), mpUserEntity.getAvatar(), ivAvatar);
        if (!TextUtils.isEmpty(mpUserEntity.getRealName())) {
            tvRealName.setText(mpUserEntity.getRealName());
            if (!TextUtils.isEmpty(mpUserEntity.getAlias())) {
                tvUserNick.setText(mpUserEntity.getAlias());
            } else {
                tvUserNick.setText(mpUserEntity.getRealName());
            }
        }
        if (!TextUtils.isEmpty(mpUserEntity.getPhone())) {
            tvMobilePhone.setText(mpUserEntity.getPhone());
        }
        if (!TextUtils.isEmpty(mpUserEntity.getEmail())) {
            tvEmail.setText(mpUserEntity.getEmail());
        }

        // Chat and call row visibility is decided only when an org list is given, meaning only
        // from the details response. The rows are hidden for oneself, for a user without an IM
        // name, or for the current IM user.
        if (mpOrgEntities != null) {
            if (mpUserEntity.getId() == BaseRequest.getUserId()
                    || TextUtils.isEmpty(mpUserEntity.getImUserId())) {
                llSend.setVisibility(View.GONE);
                llSendPhone.setVisibility(View.GONE);
            } else if (EMClient.getInstance().getCurrentUser().equals(mpUserEntity.getImUserId())) {
                llSendPhone.setVisibility(View.GONE);
                llSend.setVisibility(View.GONE);
            } else {
                llSend.setVisibility(View.VISIBLE);
                llSendPhone.setVisibility(View.VISIBLE);
            }
        }
        // Shows the alias even when it is null or empty, clearing the note.
        tvNote.setText(mpUserEntity.getAlias());
        // Only the first organization is shown; a null position or name becomes empty text, and an
        // empty or missing list clears both.
        if (mpOrgEntities != null && mpOrgEntities.size() > 0) {
            MPOrgEntity org = mpOrgEntities.get(0);
            if (org != null) {
                if (org.getPosition() != null) {
                    tvPosition.setText(org.getPosition());
                } else {
                    tvPosition.setText("");
                }
                if (org.getFullName() != null) {
                    tvOrgFullName.setText(org.getFullName());
                } else {
                    tvOrgFullName.setText("");
                }
            }
        } else {
            tvOrgFullName.setText("");
            tvPosition.setText("");
        }
    }

    /**
     * 取消星标好友
     */
    private void cancelStarredFriend() {
        // isStarred changes only on an "OK" status; notifyStarredChange posts the icon update
        // itself, so this callback does not need the UI thread.
        EMAPIManager.getInstance().deleteStaredFriends(userId, new EMDataCallBack<String>() {
            @Override
            public void onSuccess(final String s) {
                MPLog.d(TAG, s);
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    String status = jsonObject.getString("status");
                    if ("OK".equalsIgnoreCase(status)) {
                        isStarred = false;
                        notifyStarredChange();

                        if (isFromStarred) {
                            // Sets the result code without data.
                            setResult(RESULT_CODE_STARRED_FRIENDS);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(int i, String s) {

            }
        });
    }

    /**
     * 根据用户id获取用户详情信息
     */
    private void getUserPersonalInfo() {

        // An id of 0 means no server id is known, so no request is made.
        if (userId == 0) {
            return;
        }

        EMAPIManager.getInstance().getUserDetails(userId, new EMDataCallBack<String>() {

            @Override
            public void onSuccess(final String value) {
                if (isFinishing())
                    return;
                ContactDetailActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {

                            // Response shape used: entity with "user", "organizationList",
                            // "companyList" and "userCompanyRelationshipList". Any exception while
                            // parsing, including a missing entity, is caught and logged, and the
                            // page keeps its earlier data.
                            JSONObject jsonObject = new JSONObject(value);
                            JSONObject entity = jsonObject.optJSONObject("entity");
                            JSONArray companyListJsonArr = entity.optJSONArray("companyList");
                            JSONArray organizationListJsonArr = entity.optJSONArray("organizationList");
                            JSONArray userCompanyRelationshipListJsonArr = entity.optJSONArray("userCompanyRelationshipList");


                            MPUserEntity user = MPUserEntity.create(entity.optJSONObject("user"));

                            List<MPOrgEntity> orgEntities = MPOrgEntity.create(organizationListJsonArr, companyListJsonArr, userCompanyRelationshipListJsonArr);

                            //取出所在的组织id
                            if (organizationListJsonArr != null && organizationListJsonArr.length() > 0) {
                                // The first organization's id becomes the user's orgId before the
                                // user is cached.
                                int orgId = organizationListJsonArr.getJSONObject(0).getInt("id");
                                user.setOrgId(orgId);
                            }
                            // The user is cached before the null checks below, so the cache is
                            // updated even when the page itself is not refreshed.
                            AppHelper.getInstance().getModel().saveUserInfo(user);
                            //设置数据
                            if (orgEntities == null) {
                                MPLog.e(TAG, "getUserDetail orgEntities is null");
                                return;
                            }
                            if (user == null) {
                                MPLog.e(TAG, "getUserDetail userEntity is null");
                                return;
                            }
                            // Both lists were built from the response, so this call also settles
                            // chat and call row visibility.
                            setData(user, orgEntities);
                        } catch (Exception e) {
                            MPLog.e(TAG, "getUserDetail json parse error");
                            e.printStackTrace();
                        }
                    }
                });
            }

            @Override
            public void onError(int i, final String s) {
                MPLog.e(TAG, "getUserDetail error : " + s);
                if (isFinishing())
                    return;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(getApplicationContext(), "获取用户信息失败！", Toast.LENGTH_SHORT).show();
                    }
                });
            }

        });
    }

    /**
     * 添加星标好友
     *
     * @param userId 加星标的用户id
     */
    private void addStarredFriend(int userId) {
        // The add request sends an empty JSON object as its body.
        JSONObject json = new JSONObject();

        EMAPIManager.getInstance().addStartedFriends(userId, json.toString(), new EMDataCallBack<String>() {
            @Override
            public void onSuccess(final String s) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        MPLog.d(TAG, s);
                        try {
                            // optString yields an empty status for a missing key, which is not
                            // "OK", so nothing changes.
                            JSONObject jsonObject = new JSONObject(s);
                            String status = jsonObject.optString("status");
                            if ("OK".equalsIgnoreCase(status)) {
                                isStarred = true;
                                notifyStarredChange();

                                if (isFromStarred) {
                                    setResult(RESULT_CODE_STARRED_FRIENDS);
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
            }

            @Override
            public void onError(int i, String s) {

            }
        });
    }

    /**
     * 获取是否是星标好友
     *
     * @param userId 要查询的好友Id
     */
    private void getIsStarred(int userId) {
        // The star icon appears only after an "OK" response with an entity, with isStarred taken
        // from "starred". Other statuses and parse errors are reported through
        // toastInvalidResponse; transport errors are ignored and the star stays hidden.
        EMAPIManager.getInstance().getIsStaredFriend(userId, new EMDataCallBack<String>() {
            @Override
            public void onSuccess(String s) {
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    String status = jsonObject.getString("status");
                    if ("OK".equalsIgnoreCase(status)) {
                        JSONObject entity = jsonObject.getJSONObject("entity");
                        if (entity != null) {
                            runOnUiThread(() -> ivStar.setVisibility(View.VISIBLE));
                            isStarred = entity.getBoolean("starred");
                            notifyStarredChange();
                        } else {
                            toastInvalidResponse(TAG, "entity = null");
                        }
                    } else {
                        toastInvalidResponse(TAG, "status = " + status);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    toastInvalidResponse(TAG, null);
                }
            }

            @Override
            public void onError(int i, String s) {

            }
        });
    }

    /**
     * 查询好友关系
     *
     * @param userId 要查询的用户id
     */
    private void friendRelationStatus(int userId) {
        // Ids of 0 or below are skipped, covering the default from a missing extra.
        if (userId <= 0) {
            return;
        }

        EMAPIManager.getInstance().friendRelationStatus(userId, new EMDataCallBack<String>() {
            @Override
            public void onSuccess(final String value) {
                if (isFinishing())
                    return;
                ContactDetailActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            JSONObject jsonObject = new JSONObject(value);
                            String status = jsonObject.getString("status");
                            if ("OK".equals(status)) {

                                JSONObject jsonObjectEntity = jsonObject.getJSONObject("entity");
                                // Mapping: "friend" gives IS_FRIEND with isFriend 1, "accepting"
                                // gives ACCEPT with isFriend 0, and any other or missing result
                                // gives NOT_IS_FRIEND with isFriend 0.
                                String result = jsonObjectEntity.optString("result");

                                if ("friend".equals(result)) {
                                    isFriend = 1;
                                    friendState = FriendStateButton.FriendState.IS_FRIEND;
                                } else if ("accepting".equals(result)) {
                                    isFriend = 0;
                                    friendState = FriendStateButton.FriendState.ACCEPT;
                                } else {
                                    isFriend = 0;
                                    friendState = FriendStateButton.FriendState.NOT_IS_FRIEND;
                                }

                                // Parse failures fall to the empty catch below, so the button
                                // keeps its previous state.
                                tvAddFriend.setFriendState(friendState);
                            }

                        } catch (Exception e) {

                        }
                    }
                });

            }

            @Override
            public void onError(int i, final String s) {
                MPLog.e(TAG, "friend apply status:" + s);
            }
        });
    }

    /**
     * 通知星标状态改变
     */
    private void notifyStarredChange() {
        // Callable from any thread, since the icon change is posted to the UI thread; the icon is
        // read from isStarred when the post runs.
        if (isFinishing())
            return;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ivStar.setImageResource(isStarred ? R.drawable.mp_temp_icon_star_solid : R.drawable.mp_temp_icon_star_white);
            }
        });
    }

    private void showPhoneFlipWindow() {
        dismissDialog();
        // Item order must match the positions tested in onItemClick: 0 phone, 1 voice, 2 video.
        ArrayList<String> items = new ArrayList<>();
        items.add(getString(R.string.phone_call));
        items.add(getString(R.string.voip_voice));
        items.add(getString(R.string.voip_video));
        mDialogFragment = new CircleDialog.Builder()
                .setItems(items, new OnLvItemClickListener() {
                    @Override
                    public boolean onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // Closes the menu before acting, so mDialogFragment no longer points at an
                        // open menu.
                        dismissDialog();
                        if (position == 0) {
                            callPhone();
                        } else if (position == 1) {
                            // Voice and video call the shown user (his IM name) once connected.
                            if (!EMClient.getInstance().isConnected()) {
                                Toast.makeText(activity, R.string.not_connect_to_server, Toast.LENGTH_SHORT).show();
                            } else {
                                CallUtils.makeSingleAudioCall(mpUserEntity.getImUserId(), false);
                            }
                        } else if (position == 2) {
                            if (!EMClient.getInstance().isConnected()) {
                                Toast.makeText(activity, R.string.not_connect_to_server, Toast.LENGTH_SHORT).show();
                            } else {
                                CallUtils.makeSingleVideoCall(mpUserEntity.getImUserId(), false);
                            }
                        }
                        return false;
                    }
                })
                .setNegative(getString(R.string.cancel), null)
                .show(getSupportFragmentManager());
    }

    private void callPhone() {
        // The number comes from the displayed text, not the entity, so it is whatever setData last
        // showed and must pass AppUtil.isPhone; empty or rejected text shows an invalid-phone
        // toast.
        String phoneNumber = tvMobilePhone.getText().toString();
        if (!TextUtils.isEmpty(phoneNumber)
                && AppUtil.isPhone(phoneNumber)) {
            // Without the permission a toast is shown and the permission is requested; a later
            // grant calls callPhone again through requestPermissions.
            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                MyToast.showToast(getString(R.string.permission_deny));
                requestPermissions("android.permission.CALL_PHONE");
                return;
            }
            Intent intent = new Intent(Intent.ACTION_CALL);
            // The number is trimmed into a tel: URI for ACTION_CALL, which dials directly and
            // needs the permission checked above.
            Uri data = Uri.parse("tel:" + phoneNumber.trim());
            intent.setData(data);
            startActivity(intent);
        } else {
            MyToast.showToast(getString(R.string.phone_invalid));
        }
    }

    private void requestPermissions(final String permission) {
        // Only CALL_PHONE has a follow-up on grant; a denial does nothing further.
        PermissionsManager.getInstance().requestPermissionsIfNecessaryForResult(activity, new String[]{permission}, new PermissionsResultAction() {
            @Override
            public void onGranted() {
                if("android.permission.CALL_PHONE".equals(permission)) {
                    callPhone();
                }
            }

            @Override
            public void onDenied(String deniedPermission) {
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwards the results so PermissionsManager can run the pending onGranted or onDenied
        // callback.
        PermissionsManager.getInstance().notifyPermissionsChange(permissions, grantResults);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closes any open dialog so it does not outlive the activity.
        dismissDialog();
    }
}
