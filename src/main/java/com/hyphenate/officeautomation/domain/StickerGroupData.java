/*
 * Builds the custom sticker group shown in the emoji panel. It puts an add-sticker button first,
 * then one sticker emoji for each entry held by StickerManager, and then sets the group's own icon
 * and type.
 */
package com.hyphenate.officeautomation.domain;

import com.hyphenate.easeui.domain.EaseEmojicon;
import com.hyphenate.easeui.domain.EaseEmojiconGroupEntity;
import com.hyphenate.easeui.domain.StickerEntity;
import com.hyphenate.mp.manager.StickerManager;
import com.hyphenate.officeautomation.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 自定义表情
 */

public class StickerGroupData {

    /**
     * 将表情包资源转化为表情列表
     */
    public EaseEmojiconGroupEntity createData() {

        EaseEmojiconGroupEntity group = new EaseEmojiconGroupEntity();

        List<EaseEmojicon> data = new ArrayList<EaseEmojicon>();

        // 第一项为添加表情按钮
        EaseEmojicon addEmoji = new EaseEmojicon(R.drawable.emotion_bd_fav_add_normal, "em_add_add_experssion");
        addEmoji.setType(EaseEmojicon.Type.STICKER);
        data.add(addEmoji);

        // The sticker order follows StickerManager's data list; if that list is empty, the group
        // holds only the add button.
        for (StickerEntity sticker : StickerManager.get().getDataList()) {
            EaseEmojicon easeEmojicon = new EaseEmojicon();
            easeEmojicon.setType(EaseEmojicon.Type.STICKER);
            String remoteUrl = sticker.getUrl();
            easeEmojicon.setWidth(sticker.getWidth());
            easeEmojicon.setHeight(sticker.getHeight());
            easeEmojicon.setRemoteUrl(remoteUrl);
            // The one remote URL fills the remote, thumbnail and icon path fields alike.
            easeEmojicon.setThumbnailUrl(remoteUrl);
            easeEmojicon.setIconPath(remoteUrl);
            // The sticker's MD5 value is used as the emoji's identity code.
            easeEmojicon.setIdentityCode(sticker.getMd5Val());
            data.add(easeEmojicon);
        }
        group.setEmojiconList(data);
        group.setIcon(R.drawable.icon_heart);

        group.setType(EaseEmojicon.Type.STICKER);

        return group;
    }
}
