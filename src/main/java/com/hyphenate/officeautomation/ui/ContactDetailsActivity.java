package com.hyphenate.officeautomation.ui;

import android.os.Bundle;
import android.widget.TextView;

import com.hyphenate.easeui.utils.AvatarUtils;
import com.hyphenate.mp.EMDataCallBack;
import com.hyphenate.officeautomation.R;
import com.hyphenate.officeautomation.domain.MPOrgEntity;
import com.hyphenate.officeautomation.domain.MPUserEntity;
import com.hyphenate.officeautomation.emrequest.EMAPIManager;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

/** A colleague's contact page (extra "userId"): name, avatar, department, phone and email. */
public class ContactDetailsActivity extends BaseActivity {

    private static final String TAG = "ContactDetailsActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contact_details);
        $(R.id.iv_back).setOnClickListener(v -> finish());
        EMAPIManager.getInstance().getUserDetails(getIntent().getIntExtra("userId", 0), new EMDataCallBack<String>() {
            @Override
            public void onSuccess(String value) {
                runOnUiThread(() -> {
                    try {
                        show(MPUserEntity.create(new JSONObject(value).getJSONObject("entity").getJSONObject("user")));
                    } catch (JSONException e) {
                        toastInvalidResponse(TAG, value);
                    }
                });
            }

            @Override
            public void onError(int error, String errorMsg) {
                runOnUiThread(() -> toastInvalidResponse(TAG, errorMsg));
            }
        });
    }

    private void show(MPUserEntity user) {
        ((TextView) $(R.id.tv_title)).setText(user.getRealName());
        ((TextView) $(R.id.tv_real_name)).setText(user.getRealName());
        ((TextView) $(R.id.tv_phone)).setText(user.getMobilePhone());
        ((TextView) $(R.id.tv_email)).setText(user.getEmail());
        List<MPOrgEntity> orgs = user.getOrgEntities();
        if (!orgs.isEmpty()) {
            ((TextView) $(R.id.tv_real_department)).setText(orgs.get(0).getFullName());
        }
        AvatarUtils.setAvatarContent(this, user.getRealName(), user.getAvatar(), $(R.id.iv_avatar));
    }
}
