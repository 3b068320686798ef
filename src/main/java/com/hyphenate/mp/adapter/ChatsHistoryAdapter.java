/*
 * Renders chat-history results as list rows, one per HMessage. The constructor ties each item-type
 * code to a row layout, and the library picks the layout from the item's type code. convert then
 * fills the row from the runtime class of the message body. Every row first gets the sender name,
 * avatar and time. A null body stops there. Text bodies are split again on the message's own type
 * string "card".
 */
package com.hyphenate.mp.adapter;

import android.content.Context;
import android.text.Spannable;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.easemob.hxt.R;
import com.hyphenate.easeui.glide.GlideUtils;
import com.hyphenate.easeui.utils.AvatarUtils;
import com.hyphenate.easeui.utils.EaseSmileUtils;
import com.hyphenate.easeui.widget.AvatarImageView;
import com.hyphenate.mp.entity.history.HFileMessageBody;
import com.hyphenate.mp.entity.history.HImageMessageBody;
import com.hyphenate.mp.entity.history.HLocationMessageBody;
import com.hyphenate.mp.entity.history.HMessage;
import com.hyphenate.mp.entity.history.HMessageBody;
import com.hyphenate.mp.entity.history.HTextMessageBody;
import com.hyphenate.mp.entity.history.HVideoMessageBody;
import com.hyphenate.mp.entity.history.HVoiceMessageBody;
import com.hyphenate.util.DateUtils;
import com.hyphenate.util.TextFormater;

import java.util.Date;
import java.util.List;

public class ChatsHistoryAdapter extends BaseMultiItemQuickAdapter<HMessage, BaseViewHolder> {
    private static final String TAG = ChatsHistoryAdapter.class.getSimpleName();
    private Context context;

    public ChatsHistoryAdapter(Context context, List<HMessage> list) {
        super(list);
        this.context = context;
        // Codes 0 and 1 share the plain history layout, and code 11 is the card layout. Each
        // HMessage's item type must be one of the registered codes so that the views looked up in
        // convert exist.
        addItemType(1, R.layout.item_chats_list_history);
        addItemType(11, R.layout.item_chats_list_txt_card);
        addItemType(2, R.layout.item_chats_h_image);
        addItemType(3, R.layout.item_chats_h_file);
        addItemType(5, R.layout.item_chats_h_voice);
        addItemType(6, R.layout.item_chats_h_video);
        addItemType(4, R.layout.item_chats_h_location);
        addItemType(0, R.layout.item_chats_list_history);

    }

    @Override
    protected void convert(BaseViewHolder helper, HMessage item) {
        // The header is filled before the body check, so rows whose body is null still show who
        // sent them and when.
        helper.setText(R.id.name, item.getFrom());
        AvatarUtils.setAvatarContent(context.getApplicationContext(), item.getFrom(), item.getAvatar(), (AvatarImageView) helper.getView(R.id.iv_avatar));
        helper.setText(R.id.time, DateUtils.getTimestampString(new Date(item.getTimestamp())));
        HMessageBody body = item.getMessageBody();
        if (null == body) {
            return;
        }
        if (body instanceof HTextMessageBody) {
            HTextMessageBody txt = (HTextMessageBody) body;
            // The card case is chosen by the message's type string, not by the body class. The
            // card views are expected only in the layout for code 11.
            if ("card".equals(item.getType())) {
                helper.setText(R.id.tv_card_name, txt.getRealName());
                GlideUtils.load(context, txt.getUserAvatar(), R.drawable.default_image, ((ImageView) helper.getView(R.id.iv_card_avatar)));
            } else {
                // Emoji codes in the text are turned into smiley image spans before they are
                // shown.
                Spannable span = EaseSmileUtils.getSmiledText(context, (txt.getContent()));
                helper.setText(R.id.message, span);
            }
        } else if (body instanceof HImageMessageBody) {
            String remoteUrl = ((HImageMessageBody) body).getRemoteUrl();
            GlideUtils.loadFromRemote(context, remoteUrl, R.drawable.ease_default_image, (ImageView) helper.getView(R.id.iv_image));
        } else if (body instanceof HFileMessageBody) {
            HFileMessageBody fileBody = (HFileMessageBody) body;
            fileBody.getRemoteUrl();
            String fileName = fileBody.getDisplayName();
            long fileSize = fileBody.getFileLength();
            helper.setText(R.id.tv_file_name, fileName);
            helper.setText(R.id.tv_file_size, TextFormater.getDataSize(fileSize));
        } else if (body instanceof HLocationMessageBody) {
            HLocationMessageBody locationBody = (HLocationMessageBody) body;
            String address = locationBody.getAddress();
            locationBody.getLat();
            locationBody.getLng();
            // If setText throws, for example because this row's layout has no R.id.tv_location,
            // the trace is printed and binding goes on.
            try {
                helper.setText(R.id.tv_location, address);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (body instanceof HVoiceMessageBody) {
            HVoiceMessageBody voiceBody = (HVoiceMessageBody) body;
            int duration = voiceBody.getDuration();
            voiceBody.getRemoteUrl();
            // The duration is followed by a double-quote mark, so a duration of 5 is shown as 5".
            helper.setText(R.id.tv_audio_duration, duration + "\"");
        } else if (body instanceof HVideoMessageBody) {
            HVideoMessageBody videoBody = (HVideoMessageBody) body;
            GlideUtils.load(context, videoBody.getThumb_url(), R.drawable.default_image, ((ImageView) helper.getView(R.id.iv_video_image)));
        } else {
            // Body classes not matched above get a fixed label. The catch covers layouts that have
            // no R.id.message view.
            try {
                helper.setText(R.id.message, "[特殊消息]");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

}
