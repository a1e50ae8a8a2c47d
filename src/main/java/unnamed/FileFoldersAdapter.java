/*
 * Adapts a list of file and folder entries to list rows, choosing each row's subtitle layout and
 * icon from its folder flag and MIME type. getView stores each row's position in a keyed tag. A
 * click on the row's overflow button copies that position into selectedPosition, and the popup
 * menu's handler then plays or deletes the entry there, asking the fragment to reload after a
 * delete.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.brinedor.musicplayer.R;
import com.zallalor.timber.fragments.FilesFoldersFragment;
import com.zallalor.timber.utils.Helpers;

import java.io.File;
import java.util.List;

public class FileFoldersAdapter extends BaseAdapter {

    private List<FileEntry> items;

    private Context mContext;

    private FilesFoldersFragment fragment;

    /**
     * Written by the overflow click just before the menu opens and read when a menu item is
     * chosen.
     */
    private int selectedPosition;

    private String theme;

    public FileFoldersAdapter(Context context, FilesFoldersFragment fragment, List<FileEntry> items) {
        this.items = items;
        this.mContext = context;
        this.fragment = fragment;
        // Without a context the adapter falls back to the light theme key used for title colors.
        this.theme = context == null ? "light_theme" : Helpers.getATEKey(context);

    }

    @Override
    public int getCount() {
        // A null list is treated as empty.
        return items != null ? items.size() : 0;
    }

    @Override
    public Object getItem(int i) {
        return items != null ? items.get(i) : null;
    }

    @Override
    public long getItemId(int i) {
        // Every row reports id 0, so ids cannot tell entries apart.
        return 0;
    }

    @Override
    public View getView(int pos, View view, ViewGroup parent) {
        final ViewHolder holder;
        if (view == null) {

            view = LayoutInflater.from(mContext).inflate(R.layout.folder_list_view_item, parent, false);

            holder = new ViewHolder();

            holder.icon = (ImageView) view.findViewById(R.id.listViewLeftIcon);
            holder.count = (TextView) view.findViewById(R.id.folder_item_count);
            holder.subtitleView = (TextView) view.findViewById(R.id.listViewSubText);
            holder.title = (TextView) view.findViewById(R.id.listViewTitleText);

            holder.overflowButton = (ImageButton) view.findViewById(R.id.listViewOverflow);


            // Icon scaling and the colors below are applied only when a row is first inflated;
            // recycled rows keep them.
            holder.icon.setScaleX(0.5f);
            holder.icon.setScaleY(0.55f);

            // A focusable button inside a list row would take focus from the row and block item
            // clicks.
            holder.overflowButton.setFocusable(false);
            holder.overflowButton.setFocusableInTouchMode(false);

            holder.overflowButton.setOnClickListener(overflowListener);

            holder.overflowButton.setVisibility(View.GONE);


            holder.title.setTextColor(ThemeColors.getTitleTextColor(mContext, theme));
            SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(mContext);
            boolean darkTheme = pref.getBoolean("dark_theme", false);

            // The dark_theme preference picks the second color for both the count and the
            // subtitle.
            int color = 0xFF707070;
            if (darkTheme) {
                color = 0xFFBDBDBD;
            }

            holder.count.setTextColor(color);
            holder.subtitleView.setTextColor(color);


            view.setTag(holder);

        } else {
            holder = (ViewHolder) view.getTag();
        }

        final FileEntry item = items.get(pos);

        holder.title.setText(item.name);

        // Non-compact folders show the subtitle in the count view and the path below it; compact
        // folders hide the count and show only the subtitle.
        if (item.isFolder){
            if (item.compact) {
                holder.count.setVisibility(View.GONE);
                holder.subtitleView.setText(item.subtitle);
            } else {
                holder.count.setVisibility(View.VISIBLE);
                holder.count.setText(item.subtitle);
                holder.subtitleView.setText(item.path);
            }

            holder.icon.setImageResource(R.drawable.icon_folderblue);
            } else {
                holder.count.setVisibility(View.GONE);
                holder.subtitleView.setText(item.subtitle);

                // Checks run in order on the MIME prefix; for example audio/mpeg matches the first
                // branch, and a null or unknown type gets the default icon.
                if (item.isAudio()){
                        holder.icon.setImageResource(R.drawable.icon_mp3);
                } else if (item.isImage()) {
                    holder.icon.setImageResource(R.drawable.icon_png);
                } else if (item.isVideo()) {
                    holder.icon.setImageResource(R.drawable.icon_avi);
                } else if (item.isText()) {
                    holder.icon.setImageResource(R.drawable.icon_text);
                } else {
                    holder.icon.setImageResource(R.drawable.icon_default);
                }
            }

            // Set on every bind, under a key separate from the holder tag, so a recycled row
            // always carries its current position.
            view.setTag(R.id.key, pos);

            return view;


    }

    /**
     * Handles click events on overflow button
     */
    private View.OnClickListener overflowListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            PopupMenu popupMenu = new PopupMenu(mContext, v);
            popupMenu.inflate(R.menu.file_folder_overflow_menu);
            popupMenu.setOnMenuItemClickListener(menuListener);


            // Reads the row's position from the button's parent, relying on the button sitting
            // directly inside the tagged row view.
            selectedPosition = (Integer)((View) v.getParent()).getTag(R.id.key);
                popupMenu.show();
            }
    };

    /**
     * Handles click events on popup menu
     */
    private PopupMenu.OnMenuItemClickListener menuListener = new PopupMenu.OnMenuItemClickListener() {


        @Override
        public boolean onMenuItemClick(MenuItem item) {
            FileEntry selectedEntry = items.get(selectedPosition);
            switch (item.getItemId()) {
                case R.id.play:
                    fragment.onFileSelected(selectedEntry);
                    break;
                case R.id.delete:
                    File f = new File(selectedEntry.path);
                    // Reload follows only a successful delete; for example a non-empty folder
                    // fails to delete and the list stays as it is.
                    if (f.delete()) {
                        fragment.reloadPath();
                    }
                    break;

            }
            return false;
        }
    };

    /**
     * Caches a row's child views so recycled rows skip repeated findViewById lookups.
     */
    static class ViewHolder {
        public ImageView icon;
        public TextView title;
        public TextView count;
        public TextView subtitleView;
        public ImageButton overflowButton;
    }
}
