/*
 * Lets the user manage a personal sticker collection shown in an image picker grid: adding a
 * picture, deleting one, or replacing the list with the server's copy. Adding launches a media
 * picker, uploads the chosen file, then registers it as a sticker; each network step runs through
 * EMAPIManager callbacks that hop back to the UI thread via runOnUiThread. Each successful add,
 * delete or sync is mirrored into StickerManager.get() and announced with EventEmojiconChanged so
 * other screens can refresh. One progress dialog, held in dialogFragment, is shown at the start of
 * each network action and dismissed on both success and error.
 */
package com.hyphenate.mp.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import androidx.fragment.app.DialogFragment;

import com.dmcbig.mediapicker.PickerActivity;
import com.dmcbig.mediapicker.entity.Media;
import com.easemob.hxt.R;
import com.easemob.pickerview.ImageShowPickerBean;
import com.easemob.pickerview.ImageShowPickerListener;
import com.easemob.pickerview.ImageShowPickerView;
import com.hyphenate.easeui.EaseUI;
import com.hyphenate.easeui.domain.StickerEntity;
import com.hyphenate.easeui.utils.EaseImageUtils;
import com.hyphenate.eventbus.MPEventBus;
import com.hyphenate.mp.EMDataCallBack;
import com.hyphenate.mp.entity.Loader;
import com.hyphenate.mp.events.EventEmojiconChanged;
import com.hyphenate.mp.manager.StickerManager;
import com.hyphenate.mp.utils.MPLog;
import com.hyphenate.officeautomation.emrequest.EMAPIManager;
import com.hyphenate.officeautomation.ui.BaseActivity;
import com.mylhyl.circledialog.CircleDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AddStickerActivity extends BaseActivity {
    /**
     * Request code matched in onActivityResult to recognise results coming back from the media
     * picker.
     */
    private static final int REQUEST_CODE_CHOOSE = 0x00e9;
    private ImageShowPickerView pickerView;
    private static final String TAG = "AddStickerActivity";
    /**
     * Empty list handed to the picker view at start-up so the grid renders at once; the stored
     * stickers replace it after the background load.
     */
    private List<StickerEntity> list;
    private Button btnSync;
    private View btnBack;
    /**
     * Current progress dialog; showLoadDlg replaces it and dismissDlg closes it, so only the
     * latest one is tracked.
     */
    private DialogFragment dialogFragment;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_sticker);

        // initViews must run first, since initDatas dereferences the views it looks up.
        initViews();

        initDatas();
    }

    /**
     * Wires the back and sync buttons and configures the picker view: up to 100 items, new items
     * inserted before existing ones, no show animation. It then loads the locally stored stickers
     * through EaseUI's execute.
     */
    private void initDatas() {
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AddStickerActivity.this.finish();
            }
        });
        btnSync.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                syncFromServer();
            }
        });
        list = new ArrayList<>();
        pickerView.setImageLoaderInterface(new Loader());
        pickerView.setNewData(list);
        pickerView.setShowAnim(false);
        pickerView.setMaxNum(100);
        pickerView.setInsertBefore(true);
        pickerView.setPickerListener(new ImageShowPickerListener() {
            @Override
            public void addOnClickListener(int position) {
                // The picker activity is opened only when the position reported by the picker view
                // is positive; otherwise a toast says the limit has been reached.
                if (position > 0){
                    Intent intent = new Intent(AddStickerActivity.this, PickerActivity.class);
                    intent.putExtra("select_mode", 100);
                    // Single-item selection with this value as the maximum selection size; the
                    // result comes back under REQUEST_CODE_CHOOSE.
                    long maxSize = 2097152L;
                    intent.putExtra("max_select_size", maxSize);
                    intent.putExtra("max_select_count", 1);
                    startActivityForResult(intent, REQUEST_CODE_CHOOSE);
                }else {
                    Toast.makeText(getApplicationContext(), "已达到最大限制！", Toast.LENGTH_SHORT).show();
                }

            }

            @Override
            public void delOnClickListener(int position, ImageShowPickerBean bean, int currentOffsetPosition) {
                // Items in the grid are the StickerEntity objects given to setNewData/addData, so
                // the cast recovers the sticker id for the server delete.
                StickerEntity stickerEntity = (StickerEntity) bean;
                deleteSticker(stickerEntity.getId());
            }

            @Override
            public void picOnClickListener(List<ImageShowPickerBean> list, int index, int currentOffsetPosition) {

            }
        });
        pickerView.show();

        // StickerManager's getDataList is handed to EaseUI's execute, while only the view update
        // is posted back with runOnUiThread.
        EaseUI.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                final List<StickerEntity> stickerEntities = StickerManager.get().getDataList();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        pickerView.setNewData(stickerEntities);
                    }
                });
            }
        });
    }

    private void initViews() {
        pickerView = (ImageShowPickerView) findViewById(R.id.it_picker_view);
        btnSync = (Button) findViewById(R.id.btn_sync);
        btnBack = findViewById(R.id.iv_back);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a result with this exact result code and the choose request code is handled; any
        // other result, including a cancelled picker, is ignored.
        if (requestCode == REQUEST_CODE_CHOOSE && resultCode == 19901026) {
            ArrayList<Media> select = data.getParcelableArrayListExtra("select_result");
            // Exactly one selected item proceeds; an empty or larger selection does nothing, so no
            // dialog is shown.
            if (select.size() == 1){
                final Media media = select.get(0);
                final String path = media.path;
                showLoadDlg();
                uploadFile(path);
            }
        }

    }


    /**
     * First of two network steps: uploads the local file, then reads entity.url and entity.md5
     * from the JSON reply. It passes them, with the image's measured width and height, to
     * postSticker. The dialog opened in onActivityResult stays up until postSticker finishes or a
     * failure here dismisses it.
     */
    private void uploadFile(final String localPath) {
        Log.i(TAG ,"uploadFile-locaPath:"+localPath);
        EMAPIManager.getInstance().postFile(new File(localPath), 2, new EMDataCallBack<String>() {
            @Override
            public void onSuccess(String value) {
                MPLog.d(TAG, "postFile-value:" + value);
                try {
                    JSONObject jsonObject = new JSONObject(value);
                    JSONObject entity = jsonObject.optJSONObject("entity");
                    String uri = entity.optString("url");
                    String md5 = entity.optString("md5");
                    // An empty url is turned into a JSONException so it shares the catch path
                    // below. That catch also takes a missing entity object, since optJSONObject
                    // then returns null and the optString call throws NullPointerException.
                    if (!TextUtils.isEmpty(uri)) {
                        int[] ret = EaseImageUtils.getImageWidthAndHeight(localPath);
                        postSticker(uri, md5, ret);
                    } else {
                        throw new JSONException("url is empty");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // Callbacks may arrive off the main thread, so dialog and toast work is posted
                    // to the UI thread.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            dismissDlg();
                            Toast.makeText(getApplicationContext(), R.string.tip_upload_fail, Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            }

            @Override
            public void onError(int code, String error) {
                Log.e(TAG, "error:" + error);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dismissDlg();
                        Toast.makeText(getApplicationContext(), R.string.tip_upload_fail, Toast.LENGTH_SHORT).show();
                    }
                });
            }
        });
    }

    /**
     * Second step: builds the sticker JSON body and registers it with the server. On success the
     * parsed entity goes to the front of StickerManager's list and listeners are notified. The
     * grid gains the item only if parsing produced one.
     */
    private void postSticker(String uri, String md5, int[] ret) {
        JSONObject entity = new JSONObject();
        try {
            entity.put("url", uri);
            entity.put("type", "image");
            // Width and height are sent only when the size lookup returned exactly two values,
            // read as width then height; otherwise the body carries only url, type and md5.
            if (ret.length == 2){
                entity.put("width", ret[0]);
                entity.put("height", ret[1]);
            }
            entity.put("md5", md5);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        EMAPIManager.getInstance().postSticker(entity.toString(), new EMDataCallBack<String>() {
            @Override
            public void onSuccess(String value) {
                MPLog.d(TAG, "postSticker-onSuccess:"+value);
                final StickerEntity stickerEntity = StickerManager.get().getEntityFromResult(value);
                StickerManager.get().addBefore(stickerEntity);
                MPEventBus.getDefault().post(new EventEmojiconChanged());
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dismissDlg();
                        if (stickerEntity != null)
                            pickerView.addData(stickerEntity);
                    }
                });
            }

            @Override
            public void onError(int code, String error) {
                MPLog.e(TAG, "error:" + error);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dismissDlg();
                        Toast.makeText(getApplicationContext(), R.string.tip_upload_fail, Toast.LENGTH_SHORT).show();
                    }
                });
            }
        });
    }

    /**
     * Sorts in place by rank, highest first: ranks 3, 7, 5 become 7, 5, 3. Passing o2 before o1 to
     * Integer.compare gives the descending order.
     */
    private void sortList(List<StickerEntity> list){
        Collections.sort(list, new Comparator<StickerEntity>() {
            @Override
            public int compare(StickerEntity o1, StickerEntity o2) {
                return Integer.compare(o2.getRank(), o1.getRank());
            }
        });
    }

    /**
     * Replaces both StickerManager's data and the grid with the server's full sticker list. The
     * list is sorted by rank before it is stored, so both hold the same order.
     */
    private void syncFromServer() {

        showLoadDlg();

        // The empty first argument is passed as is to getStickers.
        EMAPIManager.getInstance().getStickers("", new EMDataCallBack<String>() {
            @Override
            public void onSuccess(String value) {
                Log.d(TAG, "getStickers:"+value);
                final List<StickerEntity> beanList = StickerManager.get().getEntitiesFromResult(value);
                sortList(beanList);
                StickerManager.get().setNewDatas(beanList);

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dismissDlg();
                        pickerView.setNewData(beanList);
                        // The event is posted after the grid update, by which time StickerManager
                        // already holds the new list.
                        MPEventBus.getDefault().post(new EventEmojiconChanged());
                    }
                });
            }

            @Override
            public void onError(int code, final String error) {
                Log.e(TAG, "getStickers failed:" + error);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dismissDlg();
                        Toast.makeText(getApplicationContext(), "同步失败！", Toast.LENGTH_SHORT).show();
                    }
                });
            }
        });
    }

    private void showLoadDlg() {
        // Closing any earlier dialog first keeps at most one progress dialog open when actions
        // overlap.
        dismissDlg();
        dialogFragment = new CircleDialog.Builder()
                .setProgressStyle(1)
                .show(getSupportFragmentManager());
    }

    private void dismissDlg() {
        // dismissAllowingStateLoss lets this run from a late callback after state is saved; the
        // isDestroyed check skips dismissal once the activity is gone.
        if (dialogFragment != null && !isDestroyed())
            dialogFragment.dismissAllowingStateLoss();
    }

    /**
     * Parses the "entities" array of a server reply through StickerManager; a reply that is not
     * valid JSON yields an empty list instead of an exception.
     */
    private List<StickerEntity> getImageBeansFromResult(String result) {
        List<StickerEntity> beanList = new ArrayList<>();
        try {
            JSONObject jsonObject = new JSONObject(result);
            JSONArray array = jsonObject.optJSONArray("entities");
            List<StickerEntity> entityList = StickerManager.get().getEntitiesFromJsonArr(array);
            return entityList;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return beanList;
    }

    /**
     * Deletes on the server first, and only after success removes the id from StickerManager and
     * posts EventEmojiconChanged; on failure local data is left unchanged.
     */
    private void deleteSticker(final int id){
        showLoadDlg();
        EMAPIManager.getInstance().deleteSticker(id, new EMDataCallBack<String>() {
            @Override
            public void onSuccess(String value) {
                StickerManager.get().remove(id);
                MPEventBus.getDefault().post(new EventEmojiconChanged());
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dismissDlg();
                        Toast.makeText(getApplicationContext(), "删除成功！", Toast.LENGTH_SHORT).show();
                    }
                });
            }

            @Override
            public void onError(int code, String error) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dismissDlg();
                        Toast.makeText(getApplicationContext(), "删除失败！", Toast.LENGTH_SHORT).show();
                    }
                });

            }
        });
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Resets the view's image loader to null and closes any open progress dialog as the
        // activity goes away.
        if (pickerView != null)
            pickerView.setImageLoaderInterface(null);
        dismissDlg();
    }
}
