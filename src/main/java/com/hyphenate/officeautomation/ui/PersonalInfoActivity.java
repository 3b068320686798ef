/*
 * Shows the signed-in user's profile (avatar, name, mobile, telephone, email, department, position
 * and leader) and lets the user edit it. Each editable text row opens ModifyActivity for a result.
 * onActivityResult then passes the new value to updateInfoToServer, which on success writes it
 * into the cached LoginUser and its entity, saves the entity to the app model, redraws through
 * initData and posts EventUsersRefresh. The avatar takes a longer path: picker, then UCrop, then
 * getImageToView to upload the file, then updateAvatarToServer to store the returned URL in the
 * same places. Department and leader rows open the org and contact screens unless a tenant option
 * turns them off.
 */
package com.hyphenate.officeautomation.ui;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.dmcbig.mediapicker.PickerActivity;
import com.dmcbig.mediapicker.entity.Media;
import com.hyphenate.chat.EMClient;
import com.hyphenate.easeui.EaseUI;
import com.hyphenate.easeui.utils.AvatarUtils;
import com.hyphenate.easeui.widget.AvatarImageView;
import com.hyphenate.eventbus.MPEventBus;
import com.hyphenate.eventbus.Subscribe;
import com.hyphenate.eventbus.ThreadMode;
import com.hyphenate.exceptions.HyphenateException;
import com.hyphenate.mp.AppHelper;
import com.hyphenate.mp.AppModel;
import com.hyphenate.mp.EMDataCallBack;
import com.hyphenate.mp.cache.TenantOptionCache;
import com.hyphenate.mp.entity.LoginUser;
import com.hyphenate.mp.events.EventTenantOptionChanged;
import com.hyphenate.mp.events.EventUsersRefresh;
import com.hyphenate.mp.ui.ModifyActivity;
import com.hyphenate.mp.utils.MPLog;
import com.hyphenate.mp.utils.MPPathUtil;
import com.hyphenate.mp.utils.UserProvider;
import com.hyphenate.officeautomation.R;
import com.hyphenate.officeautomation.ui.contact.ContactDetailActivity;
import com.hyphenate.officeautomation.domain.MPOrgEntity;
import com.hyphenate.officeautomation.domain.MPUserEntity;
import com.hyphenate.officeautomation.domain.TenantOption;
import com.hyphenate.officeautomation.emrequest.EMAPIManager;
import com.hyphenate.officeautomation.utils.ErrorCode;
import com.hyphenate.officeautomation.utils.MyToast;
import com.yalantis.ucrop.UCrop;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Setup runs in the order onCreate, initViews, initListeners, initData. onClick reads the login
 * user from UserProvider again on every tap instead of using the cached loginUser field.
 */
public class PersonalInfoActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = "PersonalInfoActivity";
    private ImageView iv_back;
    private RelativeLayout rl_avatar;
    private AvatarImageView iv_avatar;
    private LinearLayout ll_email;
    private TextView tv_email;
    private LinearLayout ll_phone;
    private TextView tv_phone;
    private LinearLayout ll_real_name;
    private TextView tv_real_name;
    private LinearLayout ll_real_department;
    private TextView tv_real_department;
    private LinearLayout ll_real_position;
    private TextView tv_real_position;
    private LinearLayout ll_tel;
    private TextView tv_tel;

    /**
     * Request codes matched in onActivityResult's switch. The camera and image codes feed
     * startPhotoZoom, and REQUEST_CODE_CHOOSE_PICTURE carries the media picker's result. Profile
     * edit codes come from ModifyActivity and are checked in a separate branch.
     */
    public static final int CAMERA_REQUEST_CODE = 2;
    public static final int IMAGE_REQUEST_CODE = 4;
    private final int REQUEST_CODE_CHOOSE_PICTURE = 11;
    private final int REQUEST_CODE_PICTURE_CROP = 12;
    private Intent cameraIntent;
    /**
     * Read by the CAMERA_REQUEST_CODE branch of onActivityResult to build the crop source URI.
     */
    private File mTmpFile;
    /**
     * Set by initData. The updateInfoToServer success callback writes into this instance and its
     * entity, so initData must have run before any edit result arrives.
     */
    LoginUser loginUser;
    private LinearLayout ll_leader;
    private TextView tv_leader;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personal_info);
        // Views must be bound before initListeners attaches click handlers. initData comes last
        // because it fills those views.
        initViews();
        initListeners();
        initData();
    }

    private void initViews() {
        iv_back = $(R.id.iv_back);
        rl_avatar = $(R.id.rl_avatar);
        iv_avatar = $(R.id.iv_avatar);
        ll_email = $(R.id.ll_email);
        tv_email = $(R.id.tv_email);
        ll_phone = $(R.id.ll_phone);
        tv_phone = $(R.id.tv_phone);
        ll_real_name = $(R.id.ll_real_name);
        tv_real_name = $(R.id.tv_real_name);
        ll_real_department = $(R.id.ll_real_department);
        tv_real_department = $(R.id.tv_real_department);
        ll_leader = $(R.id.ll_leader);
        tv_leader = $(R.id.tv_leader);
        ll_real_position = $(R.id.ll_real_position);
        tv_real_position = $(R.id.tv_real_position);
        ll_tel = $(R.id.ll_tel);
        tv_tel = $(R.id.tv_tel);
    }

    private void initListeners() {
        iv_back.setOnClickListener(this);
        rl_avatar.setOnClickListener(this);
        ll_real_name.setOnClickListener(this);
        ll_email.setOnClickListener(this);
        ll_phone.setOnClickListener(this);
        ll_tel.setOnClickListener(this);
        // Department and leader rows start as clickable links in the button colour; the tenant
        // option loop below may turn them into plain text.
        tv_real_department.setTextColor(ContextCompat.getColor(this, R.color.button_color));
        tv_leader.setTextColor(ContextCompat.getColor(this, R.color.button_color));
        ll_real_department.setOnClickListener(this);
        ll_leader.setOnClickListener(this);
        try {
            // The check reads the cached options once, here only. A JSONException on any option
            // stops the loop, and the rows keep whatever state they had at that point.
            List<TenantOption> options = TenantOptionCache.getInstance().getAllOptions();
            for (TenantOption option : options) {
                // 是否允许普通用户查看企业所有人通讯录
                if (TextUtils.equals("address_book_visible", option.getOptionName())) {
                    JSONObject json = new JSONObject(option.getOptionValue());
                    // optString gives "" when "rule" is missing, so a missing or "1" rule keeps
                    // the rows clickable. Any other value, for example "0", greys both rows with
                    // the content colour and removes their listeners.
                    String optionValue = json.optString("rule");
                    if (!TextUtils.equals("1", optionValue) && !TextUtils.equals("", optionValue)) {
                        tv_real_department.setTextColor(ContextCompat.getColor(this, R.color.content_text_color));
                        tv_leader.setTextColor(ContextCompat.getColor(this, R.color.content_text_color));
                        ll_real_department.setOnClickListener(null);
                        ll_leader.setOnClickListener(null);
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        // With no logged-in user every tap is ignored, including the back button.
        LoginUser curUser = UserProvider.getInstance().getLoginUser();
        if (curUser == null) {
            return;
        }
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.ll_real_name:
                // Each edit row passes ModifyActivity a title, the request code and the current
                // value as prefill. The same code returns in onActivityResult and selects which
                // server field gets updated.
                int code3 = ModifyActivity.Companion.getREQUEST_CODE_UPDATE_NAME();
                Intent mIntent3 = new Intent(PersonalInfoActivity.this, ModifyActivity.class)
                        .putExtra("title", getString(R.string.update_real_name))
                        .putExtra("code", code3)
                        .putExtra("content", curUser.getNick());
                startActivityForResult(mIntent3, code3);
                break;
            case R.id.ll_email:
                int code = ModifyActivity.Companion.getREQUEST_CODE_UPDATE_EMAIL();
                Intent mIntent = new Intent(PersonalInfoActivity.this, ModifyActivity.class)
                        .putExtra("title", getString(R.string.update_email))
                        .putExtra("code", code)
                        .putExtra("content", curUser.getEmail());
                startActivityForResult(mIntent, code);
                break;
            case R.id.ll_phone:
                int code1 = ModifyActivity.Companion.getREQUEST_CODE_UPDATE_PHONE();
                Intent mIntent1 = new Intent(PersonalInfoActivity.this, ModifyActivity.class)
                        .putExtra("title", getString(R.string.update_phone))
                        .putExtra("code", code1)
                        .putExtra("content", curUser.getMobilePhone());
                startActivityForResult(mIntent1, code1);
                break;
            case R.id.ll_tel:
                int code2 = ModifyActivity.Companion.getREQUEST_CODE_UPDATE_TEL();
                Intent mIntent2 = new Intent(PersonalInfoActivity.this, ModifyActivity.class)
                        .putExtra("title", getString(R.string.update_tel))
                        .putExtra("code", code2)
                        .putExtra("content", curUser.getTelephone());
                startActivityForResult(mIntent2, code2);
                break;
            case R.id.rl_avatar:
                // Asks the picker for at most one item of up to 10 × 1024 × 1024 = 10,485,760
                // bytes. select_mode 100 is passed as is. The result comes back under
                // REQUEST_CODE_CHOOSE_PICTURE.
                Intent intent = new Intent(activity, PickerActivity.class);
                intent.putExtra("select_mode", 100);
                long maxSize = 10L * 1024L * 1024L;
                intent.putExtra("max_select_size", maxSize);
                intent.putExtra("max_select_count", 1);
                startActivityForResult(intent, REQUEST_CODE_CHOOSE_PICTURE);
                break;
            case R.id.ll_real_department:
                // Only the first org entry is used; without one the row does nothing. parentId is
                // the org id with "o" in front, so id 12 gives "o12".
                if (curUser.getEntityBean().getOrgEntities() == null
                        || curUser.getEntityBean().getOrgEntities().isEmpty()) {
                    break;
                }
                startActivity(new Intent(PersonalInfoActivity.this, OrgStructureActivity.class)
                        .putExtra("isDetail", true)
                        .putExtra("orgId", curUser.getEntityBean().getOrgEntities().get(0).getId())
                        .putExtra("parentId", "o" + curUser.getEntityBean().getOrgEntities().get(0).getId())
                        .putExtra("orgName", curUser.getEntityBean().getOrgEntities().get(0).getName()));
                break;
            case R.id.ll_leader:
                // initData hides this row when the leader name is empty, so this tap can only
                // happen after a leader name was shown.
                startActivity(new Intent(PersonalInfoActivity.this, ContactDetailActivity.class)
                        .putExtra("userId", curUser.getEntityBean().getLeadId()));
                break;
            default:
                break;
        }
    }

    /**
     * Collects one launch intent per distinct package that can handle ACTION_DIAL. If there are
     * none it toasts "error". Otherwise it dials the number currently shown in tv_phone. The list
     * only decides whether a dialer exists; the system resolves the dial intent itself.
     */
    private void callPhone() {
        Uri uri = Uri.parse("tel:");
        Intent it = new Intent(Intent.ACTION_DIAL, uri);
        List<ResolveInfo> resInfo = getPackageManager().queryIntentActivities(it, 0);
        List<String> packageNames = new ArrayList<String>();
        List<Intent> mailIntentList = new ArrayList<Intent>();
        for (ResolveInfo info : resInfo) {
            ActivityInfo activityInfo = info.activityInfo;
            // 跳过重复的包名
            if (packageNames.contains(activityInfo.packageName)) {
                continue;
            }
            packageNames.add(activityInfo.packageName);
            Intent intent = getPackageManager().getLaunchIntentForPackage(activityInfo.packageName);
            mailIntentList.add(intent);
        }
        if (mailIntentList.isEmpty()) {
            Toast.makeText(PersonalInfoActivity.this, "error", Toast.LENGTH_SHORT).show();
        } else {
            Intent phoneIntent = new Intent(Intent.ACTION_DIAL,
                    Uri.parse("tel:" + tv_phone.getText().toString()));
            phoneIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(phoneIntent);
        }
    }

    /**
     * Collects one launch intent per distinct package that handles a mailto: SENDTO. The first
     * intent becomes the chooser's target and the rest go into EXTRA_INITIAL_INTENTS. With mail
     * apps A, B and C, the chooser targets A and lists B and C as extra entries.
     */
    private void openEmail() {
        Uri uri = Uri.parse("mailto:");
        Intent it = new Intent(Intent.ACTION_SENDTO, uri);
        List<ResolveInfo> resInfo = getPackageManager().queryIntentActivities(it, 0);
        List<String> packageNames = new ArrayList<String>();
        List<Intent> mailIntentList = new ArrayList<Intent>();
        for (ResolveInfo info : resInfo) {
            ActivityInfo activityInfo = info.activityInfo;
            // 跳过重复的包名
            if (packageNames.contains(activityInfo.packageName)) {
                continue;
            }
            packageNames.add(activityInfo.packageName);
            Intent intent = getPackageManager().getLaunchIntentForPackage(activityInfo.packageName);
            mailIntentList.add(intent);
        }
        if (!mailIntentList.isEmpty()) {
            // remove(0) takes the first intent out of the list, so it does not appear a second
            // time among the initial intents below.
            Intent intent = Intent.createChooser(mailIntentList.remove(0),
                    getResources().getString(R.string.choose_mailbox));
            if (intent != null) {
                intent.putExtra(Intent.EXTRA_INITIAL_INTENTS, mailIntentList.toArray(new Parcelable[] {}));
                startActivity(intent);
            } else {
                Toast.makeText(PersonalInfoActivity.this, getResources().getString(R.string.no_available_mailbox), Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(PersonalInfoActivity.this, getResources().getString(R.string.no_available_mailbox), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Redraws the screen from UserProvider's current login user. It runs from onCreate and again
     * after each successful server update. If there is no user, the screen closes. The show
     * helpers skip empty values, so a field that becomes empty keeps its previous text.
     */
    private void initData() {
        // Drawn before the user check, so the watermark is set even when the screen is about to
        // close.
        refreshWaterMark(this);
        loginUser = UserProvider.getInstance().getLoginUser();
        if (loginUser == null) {
            finish();
            return;
        }
        showAvatar(loginUser);
        showRealName(loginUser);
        showPhone(loginUser);
        showTelPhone(loginUser);
        showEmail(loginUser);
        MPUserEntity entityBean = loginUser.getEntityBean();
        if (entityBean == null) {
            return;
        }
        List<MPOrgEntity> orgEntities = entityBean.getOrgEntities();
        // Only the first org entry supplies the position and department text.
        if (orgEntities != null && orgEntities.size() > 0) {
            tv_real_position.setText(orgEntities.get(0).getPosition());
            tv_real_department.setText(orgEntities.get(0).getFullName());
        }
        String leadName = entityBean.getLeadRealName();
        // With no leader name, the whole leader row is hidden.
        if (TextUtils.isEmpty(leadName)) {
            ll_leader.setVisibility(View.GONE);
        } else {
            tv_leader.setText(entityBean.getLeadRealName());
        }
    }

    /**
     * Delivered on the main thread. Only a change to watermark.enabled redraws the watermark;
     * other options, including address_book_visible, are ignored here.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefreshTenantOption(EventTenantOptionChanged event) {
        if ("watermark.enabled".equals(event.getOptionName())) {
            refreshWaterMark(this);
        }
    }

    /**
     * An empty email leaves the view's current text unchanged. The name, mobile and telephone
     * helpers below follow the same rule.
     */
    private void showEmail(LoginUser loginUser) {
        String email = loginUser.getEmail();
        if (!TextUtils.isEmpty(email)) {
            tv_email.setText(email);
        }
    }

    private void showRealName(LoginUser loginUser) {
        String realName = loginUser.getNick();
        if (!TextUtils.isEmpty(realName)) {
            tv_real_name.setText(realName);
        }
    }

    private void showPhone(LoginUser loginUser) {
        String phone = loginUser.getMobilePhone();
        if (!TextUtils.isEmpty(phone)) {
            tv_phone.setText(phone);
        }
    }

    private void showTelPhone(LoginUser loginUser) {
        String phone = loginUser.getTelephone();
        if (!TextUtils.isEmpty(phone)) {
            tv_tel.setText(phone);
        }
    }

    private void showAvatar(LoginUser loginUser) {
        String avatar = loginUser.getAvatar();
        // The nick is passed together with the avatar string on every call, even when the avatar
        // is empty.
        AvatarUtils.setAvatarContent(this, loginUser.getNick(), avatar, iv_avatar);
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Profile edits apply only on RESULT_OK. The request code maps to the server key: name to
        // realName, phone to phone, email to email, tel to telephone.
        if (resultCode == RESULT_OK) {
            if (requestCode == ModifyActivity.Companion.getREQUEST_CODE_UPDATE_NAME()) {
                final String content = data.getStringExtra("content");
                LoginUser curUser = UserProvider.getInstance().getLoginUser();
                if (curUser == null) {
                    return;
                }
                updateInfoToServer(curUser.getId(), content, "realName");
                // The push nickname update runs on EaseUI's executor, separately from the profile
                // request, whatever that request's outcome. A HyphenateException is only printed.
                EaseUI.getInstance().execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            EMClient.getInstance().pushManager().updatePushNickname(content);
                        } catch (HyphenateException e) {
                            e.printStackTrace();
                        }
                    }
                });
            } else if (requestCode == ModifyActivity.Companion.getREQUEST_CODE_UPDATE_PHONE()) {
                final String content = data.getStringExtra("content");
                LoginUser curUser = UserProvider.getInstance().getLoginUser();
                if (curUser == null) {
                    return;
                }
                updateInfoToServer(curUser.getId(), content, "phone");
            } else if (requestCode == ModifyActivity.Companion.getREQUEST_CODE_UPDATE_EMAIL()) {
                final String content = data.getStringExtra("content");
                LoginUser curUser = UserProvider.getInstance().getLoginUser();
                if (curUser == null) {
                    return;
                }
                updateInfoToServer(curUser.getId(), content, "email");
            } else if (requestCode == ModifyActivity.Companion.getREQUEST_CODE_UPDATE_TEL()) {
                final String content = data.getStringExtra("content");
                LoginUser curUser = UserProvider.getInstance().getLoginUser();
                if (curUser == null) {
                    return;
                }
                updateInfoToServer(curUser.getId(), content, "telephone");
            }
        }

        // This switch runs after the edit branch above and regardless of resultCode. Each case is
        // chosen by request code alone.
        switch (requestCode) {
            case 0:
                break;
            case IMAGE_REQUEST_CODE:
                startPhotoZoom(data.getData());
                break;
            case CAMERA_REQUEST_CODE:
                Uri cameraUri;
                // From API 24 the file is shared through the FileProvider authority formed from
                // the package name plus ".easemob"; older versions use a plain file URI.
                if (Build.VERSION.SDK_INT >= 24) {
                    cameraUri = FileProvider.getUriForFile(activity, getPackageName() + ".easemob", mTmpFile);
                } else {
                    cameraUri = Uri.fromFile(mTmpFile);
                }
                startPhotoZoom(cameraUri);
                break;
            case UCrop.RESULT_ERROR:
                MyToast.showToast("Error crop");
                break;
            // A missing data intent ends the method here, before the super call at the end.
            case UCrop.REQUEST_CROP:
                if (data == null) {
                    return;
                }
                final Uri resultUri = UCrop.getOutput(data);
                if (resultUri != null) {
                    // The cropped image is copied to avatar.jpg in the public Downloads directory
                    // before upload. A later crop writes to the same name and overwrites it.
                    String directory = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath();
                    String avatar = "avatar.jpg";
                    File avatarFile = new File(directory, avatar);

                    FileInputStream fis = null;
                    FileOutputStream fos = null;
                    FileChannel in = null;
                    FileChannel out = null;
                    boolean copied = false;
                    try {
                        fis = new FileInputStream(new File(resultUri.getPath()));
                        fos = new FileOutputStream(avatarFile);
                        in = fis.getChannel();
                        out = fos.getChannel();
                        // 连接两个通道，并且从in通道读取，然后写入out通道
                        in.transferTo(0, in.size(), out);
                        copied = true;
                    } catch (Exception e1) {
                        e1.printStackTrace();
                    } finally {
                        // Every stream that was opened gets closed even if the copy failed. An
                        // exception while closing is only printed.
                        try {
                            if (out != null) {
                                out.close();
                            }
                            if (fos != null) {
                                fos.close();
                            }
                            if (in != null) {
                                in.close();
                            }
                            if (fis != null) {
                                fis.close();
                            }
                        } catch (Exception e3) {
                            e3.printStackTrace();
                        }
                    }
                    // Example: if the copy succeeds, copied is true and Downloads/avatar.jpg is
                    // uploaded. If any exception occurs during the copy, copied stays false and
                    // the cropped file at resultUri's path is uploaded instead.
                    getImageToView(copied ? avatarFile : new File(resultUri.getPath()));
                } else {
                    MyToast.showToast("Error crop");
                }
                break;
            case REQUEST_CODE_CHOOSE_PICTURE:
                if (data != null) {
                    // Every selected item is handled. Items whose mediaType is not 0 are skipped.
                    // GIFs are uploaded directly without cropping. Other images open UCrop, and
                    // its result returns here as UCrop.REQUEST_CROP.
                    List<Media> selectResults = data.getParcelableArrayListExtra("select_result");
                    if(selectResults!=null){
                        for (Media media : selectResults) {
                            if(media.mediaType!=  0){
                                continue;
                            }
                            Uri sourceUri;
                            if (Build.VERSION.SDK_INT >= 24) {
                                sourceUri = FileProvider.getUriForFile(activity, getPackageName() + ".easemob", new File(media.path));
                            } else {
                                sourceUri = Uri.fromFile(new File(media.path));
                            }
                            String path = media.path;
                            // The suffix check matches only ".gif" and ".GIF", so a mixed-case
                            // suffix goes on to cropping.
                            if(path !=null && (path.endsWith(".gif") || path.endsWith(".GIF"))){
                                getImageToView(new File(path));
                                continue;
                            }
                            // 是图片
                            File avatarFile = new File(MPPathUtil.getInstance().getImagePath(), "avatar_" + System.currentTimeMillis() + ".png");
                            UCrop.Options options = new UCrop.Options();

                            options.setCompressionFormat(Bitmap.CompressFormat.PNG);
                            options.setToolbarColor(getResources().getColor(R.color.bg_top_bar_2));
                            options.setStatusBarColor(getResources().getColor(R.color.bg_top_bar_2));

                            // Square crop with PNG output capped at 300 × 300 pixels, started
                            // against this activity so the result comes back to onActivityResult.
                            UCrop.of(sourceUri, Uri.fromFile(avatarFile))
                                    .withAspectRatio(1, 1)
                                    .withOptions(options)
                                    .withMaxResultSize(300, 300)
                                    .start(activity);
                        }
                    }
                }
                break;
            default:
                break;
        }
        // Called after the local handling so the base class also sees every result.
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Opens UCrop on the given URI and writes to avatar.jpg in the app cache, using the same name
     * each time. The output is a square capped at the pixel size of dp_58 on each side, saved at
     * compression quality 75, with a decode limit of 500. It uses a circular dimmed overlay and
     * hides the frame and grid.
     */
    public void startPhotoZoom(Uri uri) {
        File file = new File(getCacheDir(), "avatar.jpg");

        Uri destinationUri;
        if (Build.VERSION.SDK_INT >= 24) {
            destinationUri = FileProvider.getUriForFile(activity, getPackageName() + ".easemob", file);
        } else {
            destinationUri = Uri.fromFile(file);
        }

        UCrop.Options options = new UCrop.Options();
        options.setMaxBitmapSize(500);
        options.setCompressionQuality(75);

        options.setCropFrameStrokeWidth(getResources().getDimensionPixelSize(R.dimen.dp_2));
        options.setCropFrameColor(Color.WHITE);

        options.setToolbarWidgetColor(ActivityCompat.getColor(activity, R.color.color_text3));
        options.setToolbarColor(ActivityCompat.getColor(activity, R.color.colorPrimary));
        options.setStatusBarColor(ActivityCompat.getColor(activity, R.color.colorPrimary));

        options.setShowCropFrame(false);
        options.setCircleDimmedLayer(true);
        options.setShowCropGrid(false);

        // 开始裁剪
        // 设置1:1
        UCrop.of(uri, destinationUri)
                .withAspectRatio(1, 1)
                .withOptions(options)
                .withMaxResultSize(getResources().getDimensionPixelSize(R.dimen.dp_58),
                        getResources().getDimensionPixelSize(R.dimen.dp_58))
                .start(this);
    }

    /**
     * Uploads the file through postFile with type 1 and expects a JSON reply with entity.url. A
     * non-empty url becomes the body {"avatar": url} for updateAvatarToServer. The progress dialog
     * shown here is hidden in both callbacks before any follow-up, which shows its own dialog.
     */
    private void getImageToView(File avatarFile) {
        if (UserProvider.getInstance().getLoginUser() == null) {
            return;
        }
        showProgressDialog();
        EMAPIManager.getInstance().postFile(avatarFile, 1, new EMDataCallBack<String>() {

            @Override
            public void onSuccess(final String value) {
                // UI work is posted with runOnUiThread so it runs on the main thread whichever
                // thread delivers the callback.
                runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        hideProgressDialog();
                        try {
                            JSONObject resultJson = new JSONObject(value);
                            // If the reply has no entity, object is null and the next call throws.
                            // The catch below then shows the invalid-response toast.
                            JSONObject object = resultJson.optJSONObject("entity");
                            String url = object.optString("url");
                            object.optString("md5");
                            if (!TextUtils.isEmpty(url)) {
                                JSONObject resultJsonObj = new JSONObject();
                                try {
                                    resultJsonObj.put("avatar", url);
                                } catch (JSONException e) {
                                }
                                // The JSON body is built from the returned url and passed to the
                                // second request, which stores the avatar on the user record.
                                updateAvatarToServer(resultJsonObj.toString());
                            } else {
                                toastInvalidResponse(TAG, "postFile value failed");
                            }
                        } catch (Exception e) {
                            toastInvalidResponse(TAG, "postFile value jsonException");
                        }
                    }
                });
            }

            @Override
            public void onError(int error, final String errorMsg) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        hideProgressDialog();
                        try {
                            // The error body is parsed as JSON. If ErrorCode gives non-null text
                            // for errorCode, that text is shown; otherwise errorDescription is
                            // shown. A body that is not JSON falls through to the fixed failure
                            // toast.
                            JSONObject object = new JSONObject(errorMsg);
                            String errorCode = object.optString("errorCode", null);
                            String errorInfo = ErrorCode.getInstance().getErrorInfo(activity, errorCode);
                            MyToast.showToast(errorInfo != null ? errorInfo : object.optString("errorDescription"));
                        } catch (Exception e) {
                            Toast.makeText(activity, "更新头像失败", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            }
        });
    }

    /**
     * Sends the avatar body built in getImageToView. On success the avatar from the reply's entity
     * is written into the login user, its entity, UserProvider's stored user and the AppModel
     * record keyed by IM user id. The screen then redraws and other views are told to refresh. A
     * reply without entity changes nothing and shows no message.
     */
    private void updateAvatarToServer(final String jsonObj) {
        showProgressDialog();
        EMAPIManager.getInstance().putUserAvatar(jsonObj, new EMDataCallBack<String>() {

            @Override
            public void onSuccess(final String value) {
                runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        hideProgressDialog();
                        try {
                            JSONObject resultJson = new JSONObject(value);
                            JSONObject object = resultJson.optJSONObject("entity");
                            if (object != null) {
                                LoginUser loginUser = UserProvider.getInstance().getLoginUser();
                                if (loginUser != null && loginUser.getEntityBean() != null) {
                                    loginUser.getEntityBean().setAvatar(object.optString("avatar"));
                                    loginUser.setAvatar(object.optString("avatar"));
                                    UserProvider.getInstance().updateLoginUser(loginUser.getEntityBean());

                                    AppModel model = new AppModel(PersonalInfoActivity.this);
                                    // If getUserInfo returns null, setAvatar throws into the catch
                                    // below, which shows the failure toast.
                                    MPUserEntity user = model.getUserInfo(loginUser.getEntityBean().getImUserId());
                                    user.setAvatar(object.optString("avatar"));
                                    model.saveUserInfo(user);
                                }
                                // initData reads the user from UserProvider again, so the new
                                // avatar is drawn from the values just stored.
                                initData();
                                MPEventBus.getDefault().post(new EventUsersRefresh());
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            MPLog.e(TAG, "" + MPLog.getStackTraceString(e));
                            Toast.makeText(getApplicationContext(), "更新头像失败", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            }

            @Override
            public void onError(int error, final String errorMsg) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        hideProgressDialog();
                        try {
                            JSONObject object = new JSONObject(errorMsg);
                            String errorCode = object.optString("errorCode", null);
                            String errorInfo = ErrorCode.getInstance().getErrorInfo(activity, errorCode);
                            MyToast.showToast(errorInfo != null ? errorInfo : object.optString("errorDescription"));
                        } catch (Exception e) {
                            Toast.makeText(activity, "更新失败", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            }
        });
    }

    /**
     * Sends a one-key JSON body {type: content}; for example, type "phone" with content "123"
     * gives {"phone":"123"}. On success the same value is copied into the cached loginUser and its
     * entity according to type, then redrawn, saved to the app model and broadcast.
     */
    private void updateInfoToServer(final int userId, final String content, final String type) {
        showProgressDialog();
        final JSONObject object = new JSONObject();
        try {
            // Every caller in this class passes one of four fixed keys, so put does not throw here
            // in practice.
            object.put(type, content);
        } catch (JSONException e) {
        }
        EMAPIManager.getInstance().putUserInfo(userId, object.toString(), new EMDataCallBack<String>() {

            @Override
            public void onSuccess(String value) {
                runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        hideProgressDialog();
                        try {
                            // Uses the loginUser field set by initData, not a fresh lookup. A null
                            // entity makes the setters throw into the catch, which only logs the
                            // error.
                            MPUserEntity ue = loginUser.getEntityBean();
                            // 更新昵称
                            if (type.equals("realName")) {
                                // A name change sets the alias on loginUser but both realName and
                                // alias on the entity.
                                loginUser.setAlias(content);
                                ue.setRealName(content);
                                ue.setAlias(content);
                            } else if (type.equals("phone")) {
                                loginUser.setMobilePhone(content);
                                ue.setPhone(content);
                            } else if (type.equals("email")) {
                                loginUser.setEmail(content);
                                ue.setEmail(content);
                            } else if (type.equals("telephone")) {
                                loginUser.setTelephone(content);
                                ue.setTelephone(content);
                            }
                            // The screen is redrawn first, then the entity is persisted, then
                            // listeners are told to refresh.
                            initData();
                            AppHelper.getInstance().getModel().saveUserInfo(ue);
                            MPEventBus.getDefault().post(new EventUsersRefresh());
                        } catch (Exception e) {
                            e.printStackTrace();
                            MPLog.e(TAG, "" + MPLog.getStackTraceString(e));
                        }
                    }
                });
            }

            @Override
            public void onError(int error, final String errorMsg) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        hideProgressDialog();
                        try {
                            // Error handling matches the avatar callbacks: ErrorCode text is
                            // preferred over errorDescription, and a body that is not JSON shows
                            // the fixed toast.
                            JSONObject object = new JSONObject(errorMsg);
                            String errorCode = object.optString("errorCode", null);
                            String errorInfo = ErrorCode.getInstance().getErrorInfo(activity, errorCode);
                            MyToast.showToast(errorInfo != null ? errorInfo : object.optString("errorDescription"));
                        } catch (Exception e) {
                            Toast.makeText(activity, "更新失败", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            }
        });
    }
}
