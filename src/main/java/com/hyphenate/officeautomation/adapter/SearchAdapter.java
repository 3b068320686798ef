/*
 * Flattens three result lists owned by the caller into one RecyclerView of section titles, results
 * and "more" rows. The row table is rebuilt from the lists at every count, view-type and bind
 * call, so it matches their current contents. Titles and more rows use a text layout and results
 * use an item layout. Binding checks each item's runtime type to choose which fields are shown and
 * highlighted. Clicks go to the callback: a result reports its index and section number, and a
 * more row reports its section.
 */
package com.hyphenate.officeautomation.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.hyphenate.easeui.domain.GroupBean;
import com.hyphenate.easeui.glide.GlideUtils;
import com.hyphenate.easeui.utils.AvatarUtils;
import com.hyphenate.easeui.utils.EaseCommonUtils;
import com.hyphenate.easeui.widget.AvatarImageView;
import com.hyphenate.officeautomation.R;
import com.hyphenate.officeautomation.domain.SearchContactsBean;
import com.hyphenate.officeautomation.domain.SearchMessagesBean;

import java.util.ArrayList;
import java.util.List;

/**
 * The global search's results in three sections (0 contacts, 1 groups, 2 chats), each under its
 * title; a full contacts or groups section (3 rows) ends with a "more" row. The lists are the
 * caller's and are read as they are at each refresh.
 */
public class SearchAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public interface SearchAllItemCallback {
        void onItemClick(int position, int type);

        void onMoreClick(int position);
    }

    /**
     * These view types are also the first slot of each row array that rows() returns.
     */
    private static final int TITLE = 0, ITEM = 1, MORE = 2;
    /**
     * Indexed by section number, in the same order as sections.
     */
    private static final int[] TITLES = {R.string.search_contacts, R.string.search_groups, R.string.search_chats};
    private final Context context;
    private final List<?>[] sections;
    private final SearchAllItemCallback callback;
    private String searchText;

    public SearchAdapter(Context context, ArrayList<SearchContactsBean.EntitiesBean> contacts, ArrayList<GroupBean> groups,
                         ArrayList<SearchMessagesBean> messages, SearchAllItemCallback callback) {
        this.context = context;
        // This order fixes the section numbers 0, 1 and 2 that rows, titles and callbacks all use.
        this.sections = new List<?>[]{contacts, groups, messages};
        this.callback = callback;
    }

    public void setSearchText(String searchText) {
        this.searchText = searchText;
    }

    /** Each row as {kind, section, index in the section}. */
    private List<int[]> rows() {
        // The table is rebuilt from the lists' sizes on every call. For example, contacts 2,
        // groups 0 and chats 4 give a title and 2 items, then a title and 4 items, which is 8
        // rows.
        List<int[]> rows = new ArrayList<>();
        for (int s = 0; s < sections.length; s++) {
            int size = sections[s].size();
            // An empty section gets neither a title nor a more row.
            if (size == 0) {
                continue;
            }
            rows.add(new int[]{TITLE, s, 0});
            for (int i = 0; i < size; i++) {
                rows.add(new int[]{ITEM, s, i});
            }
            // Only sections 0 and 1 can get a more row, and only with at least three results.
            // Contacts of size 3 give title, 0, 1, 2, more (5 rows), while chats never get one.
            if (s < 2 && size >= 3) {
                rows.add(new int[]{MORE, s, 0});
            }
        }
        return rows;
    }

    @Override
    public int getItemCount() {
        // The count follows the caller's lists as they are now. The caller still has to notify the
        // adapter for rows to rebind.
        return rows().size();
    }

    @Override
    public int getItemViewType(int position) {
        return rows().get(position)[0];
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Title and more rows both fall through to the text layout, and their binding casts the
        // root view itself to TextView.
        int layout = viewType == ITEM ? R.layout.em_search_all_item : R.layout.search_text_item;
        return new RecyclerView.ViewHolder(LayoutInflater.from(context).inflate(layout, parent, false)) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int[] row = rows().get(position);
        View view = holder.itemView;
        int section = row[1], index = row[2];
        if (row[0] == TITLE) {
            ((TextView) view).setText(TITLES[section]);
            view.setOnClickListener(null);
            return;
        }
        if (row[0] == MORE) {
            ((TextView) view).setText(R.string.search_more);
            // The section number is passed, for example 1 for the groups' more row.
            view.setOnClickListener(v -> callback.onMoreClick(section));
            return;
        }
        // The row's views are looked up on each bind. The time text is cleared because none of the
        // three result kinds shows a time here.
        TextView name = view.findViewById(R.id.tv_name);
        TextView content = view.findViewById(R.id.tv_content);
        AvatarImageView avatar = view.findViewById(R.id.iv_avatar);
        ((TextView) view.findViewById(R.id.tv_time)).setText("");
        // Items are matched by class, and any item that is neither a contact nor a group is taken
        // as a chat result.
        Object item = sections[section].get(index);
        if (item instanceof SearchContactsBean.EntitiesBean) {
            SearchContactsBean.EntitiesBean contact = (SearchContactsBean.EntitiesBean) item;
            // Contacts highlight the search text in the real name, groups in the nick, and chats
            // in the message content.
            EaseCommonUtils.initHighLight(context, name, searchText, contact.getRealName());
            content.setText(contact.getUsername());
            AvatarUtils.setAvatarContent(context, contact.getRealName(), contact.getImage(), avatar);
        } else if (item instanceof GroupBean) {
            GroupBean group = (GroupBean) item;
            EaseCommonUtils.initHighLight(context, name, searchText, group.getNick());
            content.setText("");
            GlideUtils.load(context, group.getAvatar(), R.drawable.ease_group_icon, avatar);
        } else {
            SearchMessagesBean chat = (SearchMessagesBean) item;
            name.setText(chat.getRealName());
            EaseCommonUtils.initHighLight(context, content, searchText, chat.getContent());
            AvatarUtils.setAvatarContent(context, chat.getRealName(), chat.getAvatar(), avatar);
        }
        // Reports the index within the section, and the section number as type, not the adapter
        // position. The second group, for example, reports (1, 1).
        view.setOnClickListener(v -> callback.onItemClick(index, section));
    }
}
