/*
 * Renders the favorites list, one row per CMessage. convert first shows a source label (the group
 * name, or the contact's alias, nickname or id) and a relative date. An empty msgs list means the
 * favorite has expired: it is shown as red struck-through text and binding ends. Otherwise any
 * expired styling is undone and the first message body drives the content, with a favorite of
 * several messages shown as a chat-record label. keepDefaultColors and resetExpiredStyle share
 * each view's original text colors through a view tag, so recycled rows can revert to them.
 */
package com.hyphenate.mp.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.easemob.hxt.R;
import com.hyphenate.easeui.domain.EaseUser;
import com.hyphenate.easeui.glide.GlideUtils;
import com.hyphenate.easeui.utils.EaseSmileUtils;
import com.hyphenate.mp.entity.collect.CAudioMessageBody;
import com.hyphenate.mp.entity.collect.CFileMessageBody;
import com.hyphenate.mp.entity.collect.CImageMessageBody;
import com.hyphenate.mp.entity.collect.CLocationMessageBody;
import com.hyphenate.mp.entity.collect.CMessage;
import com.hyphenate.mp.entity.collect.CMessageBody;
import com.hyphenate.mp.entity.collect.CTextMessageBody;
import com.hyphenate.mp.entity.collect.CVideoMessageBody;
import com.hyphenate.mp.utils.UserProvider;
import com.hyphenate.util.TextFormater;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * 收藏列表
 */
public class FavAdapter extends BaseMultiItemQuickAdapter<CMessage, BaseViewHolder> {

    private Context context;
    /**
     * Scratch text for the row being bound. It is reassigned in both branches before it is read,
     * so no value carries over between rows.
     */
    private String content = null;

    public FavAdapter(Context context, List<CMessage> list) {
        super(list);
        this.context = context;
        // Codes 1 and 7 share the text layout. Code 11 is for cards and code 8 is for links.
        addItemType(1, R.layout.layout_item_collect_txt);
        addItemType(11, R.layout.layout_item_collect_txt_card);
        addItemType(2, R.layout.layout_item_collect_img);
        addItemType(5, R.layout.layout_item_collect_audio);
        addItemType(6, R.layout.layout_item_collect_video);
        addItemType(4, R.layout.layout_item_collect_loc);
        addItemType(3, R.layout.layout_item_collect_file);
        addItemType(8, R.layout.layout_item_collect_txt_link);
        addItemType(7, R.layout.layout_item_collect_txt);

    }

    @Override
    protected void convert(BaseViewHolder helper, CMessage item) {
        String groupName = null;
        // With no group info the favorite comes from a one-to-one chat. The label is the peer's
        // alias if it is non-empty, else the nickname, else the raw id when UserProvider does not
        // know the user.
        if (item.getGroupInfo() == null) {
            EaseUser easeUser = UserProvider.getInstance().getEaseUser(item.getToId());
            if (easeUser != null) {
                groupName = TextUtils.isEmpty(easeUser.getAlias()) ? easeUser.getNickname() : easeUser.getAlias();
            } else {
                groupName = item.getToId();
            }
        } else {
            groupName = item.getGroupInfo().getName();
        }
        //设置群名称
        helper.setText(R.id.tv_resource, groupName);
        //设置时间
        helper.setText(R.id.tv_time, formatDate(item.getCreateTime()));
        //判断消息是否失效了
        if (item.getMsgs().size() == 0) {
            // The expired marker goes on whichever view the collect type's layout has. Other
            // collect types get no marker but still return early.
            if ("txt".equals(item.getColType())) {
                helper.setText(R.id.tv_content, "该消息已失效");
                // The original colors are saved before the text turns red so resetExpiredStyle can
                // restore them later.
                keepDefaultColors((TextView) helper.getView(R.id.tv_content));
                ((TextView) helper.getView(R.id.tv_content)).setTextColor(Color.RED);
                //中间加删除线
                ((TextView) helper.getView(R.id.tv_content)).getPaint().setFlags(((TextView) helper.getView(R.id.tv_content)).getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            } else if ("link".equals(item.getColType())) {
                helper.setText(R.id.tv_link_title, "该消息已失效");
                keepDefaultColors((TextView) helper.getView(R.id.tv_link_title));
                ((TextView) helper.getView(R.id.tv_link_title)).setTextColor(Color.RED);
                //中间加删除线
                ((TextView) helper.getView(R.id.tv_link_title)).getPaint().setFlags(((TextView) helper.getView(R.id.tv_link_title)).getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            } else if ("card".equals(item.getColType())) {
                helper.setText(R.id.tv_card_name, "该消息已失效");
                keepDefaultColors((TextView) helper.getView(R.id.tv_card_name));
                ((TextView) helper.getView(R.id.tv_card_name)).setTextColor(Color.RED);
                //中间加删除线
                ((TextView) helper.getView(R.id.tv_card_name)).getPaint().setFlags(((TextView) helper.getView(R.id.tv_card_name)).getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            }
            return;
        }
        // Recycled views may still carry red, struck-through text from an expired row, so all
        // three are reset. resetExpiredStyle tolerates null because each layout has only some of
        // these views.
        resetExpiredStyle((TextView) helper.getView(R.id.tv_content));
        resetExpiredStyle((TextView) helper.getView(R.id.tv_link_title));
        resetExpiredStyle((TextView) helper.getView(R.id.tv_card_name));
        CMessageBody messageBody = item.getMsgs().get(0);
        // Several bodies mean a merged chat record. For a one-to-one chat with users A and B the
        // label becomes "[A和B的聊天记录]"; for a group it uses the group name found above.
        if (item.getMsgs().size() > 1) {
            EaseUser easeUser = UserProvider.getInstance().getEaseUser(messageBody.getFrom_id());
            if (item.getGroupInfo() == null) {
                EaseUser easeUser1 = UserProvider.getInstance().getEaseUser(messageBody.getTo_id());
                // Unknown users fall back to their ids
                String nickName = easeUser1 == null ? messageBody.getTo_id()
                        : (TextUtils.isEmpty(easeUser1.getAlias()) ? easeUser1.getNickname() : easeUser1.getAlias());
                String fromName = easeUser == null ? messageBody.getFrom_id()
                        : (TextUtils.isEmpty(easeUser.getAlias()) ? easeUser.getNickname() : easeUser.getAlias());
                content = "[" + fromName + "和" + nickName + "的聊天记录]";
            } else {
                content = "[" + groupName + "的聊天记录]";
            }
        } else {
            // A single body shows its own msg text.
            content = messageBody.getMsg();
        }
        // The branch is chosen by the first body's type string. The card and link branches cast to
        // CTextMessageBody, so those bodies must be of that class.
        if ("txt".equals(messageBody.getType())) {
            TextView textView = helper.getView(R.id.tv_content);
            if (null != textView) {
                textView.setText(EaseSmileUtils.getSmiledText(context, content));
            }
        } else if ("card".equals(messageBody.getType())) {
            GlideUtils.load(context.getApplicationContext(), ((CTextMessageBody) messageBody).getAvatar(), R.drawable.default_image, ((ImageView) helper.getView(R.id.iv_card_avatar)));
            helper.setText(R.id.tv_card_name, ((CTextMessageBody) messageBody).getRealName());
        } else if ("link".equals(messageBody.getType())) {
            String linkTitle = ((CTextMessageBody) messageBody).getLinkTitle();
            String linkImg = ((CTextMessageBody) messageBody).getLinkImg();
            TextView textView = helper.getView(R.id.tv_link_title);
            if (null != textView) {
                // A link without a title falls back to the message text or to the chat-record
                // label.
                if (null != linkTitle) {
                    textView.setText(linkTitle);
                } else {
                    textView.setText(content);
                }
            }
            if (null != linkImg) {
                GlideUtils.load(context.getApplicationContext(), linkImg, R.drawable.fav_pic_default, ((ImageView) helper.getView(R.id.iv_link_avatar)));
            }
        } else if ("img".equals(messageBody.getType())) {
            CImageMessageBody imageMessageBody = (CImageMessageBody) messageBody;
            String remoteUrl = imageMessageBody.getRemoteUrl();
            String thumbUrl = imageMessageBody.getThumbnailUrl();
            // The thumbnail is preferred when it is non-empty, and the full remote URL is used
            // otherwise.
            String photoPath = TextUtils.isEmpty(thumbUrl) ? remoteUrl : thumbUrl;
            GlideUtils.load(context.getApplicationContext(), photoPath, R.drawable.default_image, ((ImageView) helper.getView(R.id.iv_image)), false, true);
        } else if ("audio".equals(messageBody.getType())) {
            CAudioMessageBody audioMessageBody = (CAudioMessageBody) messageBody;
            // The number is followed by the localized "second" string, for example 12 plus that
            // word.
            helper.setText(R.id.tv_duration, audioMessageBody.getDuration() + context.getResources().getString(R.string.second));
        } else if ("video".equals(messageBody.getType())) {
            CVideoMessageBody videoMessageBody = (CVideoMessageBody) messageBody;
            String path = videoMessageBody.getThumbUrl();
            videoMessageBody.getDuration();
            GlideUtils.load(context.getApplicationContext(), path, R.drawable.default_image, ((ImageView) helper.getView(R.id.iv_image)), false, true);
        } else if ("loc".equals(messageBody.getType())) {
            CLocationMessageBody locationMessageBody = (CLocationMessageBody) messageBody;
            helper.setText(R.id.tv_address, locationMessageBody.getAddress());
        } else if ("file".equals(messageBody.getType())) {
            CFileMessageBody fileMessageBody = (CFileMessageBody) messageBody;
            fileMessageBody.getRemoteUrl();
            String fileName = fileMessageBody.getFileName();
            long fileSize = fileMessageBody.getFileLength();
            // The file views are null-checked because their presence depends on the layout chosen
            // for the item type.
            TextView fileNameView = ((TextView) helper.getView(R.id.tv_file_name));
            if (null != fileNameView) {
                fileNameView.setText(fileName);
            }
            TextView fileSizeView = ((TextView) helper.getView(R.id.tv_file_size));
            if (null != fileSizeView) {
                fileSizeView.setText(TextFormater.getDataSize(fileSize));
            }
        }
    }

    /**
     * R.id.tv_content is used only as the tag key, and each view stores its own colors under it.
     * Only the first call stores anything, so a view already turned red never saves red as its
     * default.
     */
    private void keepDefaultColors(TextView textView) {
        if (textView.getTag(R.id.tv_content) == null) {
            textView.setTag(R.id.tv_content, textView.getTextColors());
        }
    }

    /**
     * Restores the saved colors only if they were stored. The strike-through bit is always cleared
     * with a mask and the other paint flags are kept.
     */
    private void resetExpiredStyle(TextView textView) {
        if (textView == null) {
            return;
        }
        Object defaultColors = textView.getTag(R.id.tv_content);
        if (defaultColors instanceof ColorStateList) {
            textView.setTextColor((ColorStateList) defaultColors);
        }
        textView.setPaintFlags(textView.getPaintFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);
    }

    /**
     * Values below 1,000,000 ms show as unknown. Otherwise a gap of 0 days shows as today, 1 as
     * yesterday and up to 30 as the days_ago string, so 3 days gives days_ago with 3. Larger gaps
     * set date to null, and a ParseException leaves it empty. In both of those cases the date is
     * then formatted as yyyy-MM-dd.
     */
    private String formatDate(long timstamp) {
        String date = "";
        if (timstamp < 1000000L) {
            date = context.getResources().getString(R.string.unknown);
            return date;
        }
        try {
            int days = getCountBetweenDateAndToday2(timstamp);
            if (days == 0) {
                date = context.getResources().getString(R.string.today);
            } else if (days == 1) {
                date = context.getResources().getString(R.string.yesterday);
            } else if (days <= 30) {
                date = context.getResources().getString(R.string.days_ago, days);
            } else {
                date = null;
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }

        if (TextUtils.isEmpty(date)) {
            SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd");
            date = sf.format(new Date(timstamp));
        }

        return date;
    }

    /**
     * Both instants are formatted to yyyy-MM-dd and parsed back, which cuts them to local
     * midnight, so the result counts calendar days. For example, 23:00 yesterday against 01:00
     * today gives 86,400,000 ms divided by 86,400,000, which is 1.
     */
    private int getCountBetweenDateAndToday2(long timstamp) throws ParseException {
        DateFormat f = new SimpleDateFormat("yyyy-MM-dd");
        String currDate = f.format(new Date(timstamp));
        String today = f.format(new Date(System.currentTimeMillis()));
        Date d1 = f.parse(currDate);
        Date d2 = f.parse(today);
        long d = (d2.getTime() - d1.getTime()) / (24 * 3600 * 1000);
        return (int) d;

    }

    /**
     * Returns the other day's day-of-year minus today's, so past dates give negative counts. For
     * example, today being day 100 and the other date day 98 gives -2. It throws
     * IllegalArgumentException when the two years differ.
     */
    private int getCountBetweenDateAndToday(long dateTime) {
        Calendar today = Calendar.getInstance();
        today.setTimeInMillis(System.currentTimeMillis());
        Calendar otherDay = Calendar.getInstance();
        otherDay.setTimeInMillis(dateTime);
        int currYear = today.get(Calendar.YEAR);
        int otherYear = otherDay.get(Calendar.YEAR);
        if (otherYear == currYear) {
            return otherDay.get(Calendar.DAY_OF_YEAR) - today.get(Calendar.DAY_OF_YEAR);
        } else {
            throw new IllegalArgumentException("is not year");
        }
    }
}
