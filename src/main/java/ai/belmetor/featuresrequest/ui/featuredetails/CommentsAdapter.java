/*
 * Feeds a ListView with a feature's timeline from a raw list, using two row layouts: status-change
 * rows for StatusFeedItem entries and comment rows for every other item. getItemViewType and
 * getView decide by the same instanceof test, so a recycled view always comes from the layout
 * matching the row it is reused for. The fragment is held only to read the anonymous-name string.
 */
package ai.belmetor.featuresrequest.ui.featuredetails;

import ai.belmetor.featuresrequest.R;
import ai.belmetor.featuresrequest.models.FeedItem;
import ai.belmetor.featuresrequest.models.StatusFeedItem;
import ai.belmetor.featuresrequest.utils.DateFormatUtils;
import ai.belmetor.featuresrequest.utils.StatusUtils;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * The timeline of a feature: comment rows and status-change rows.
 */
public class CommentsAdapter extends BaseAdapter {

    /**
     * Every element must be a FeedItem, or the cast in getView fails.
     */
    private final ArrayList items;
    private final FeatureDetailsFragment fragment;

    public CommentsAdapter(ArrayList items, FeatureDetailsFragment fragment) {
        this.items = items;
        this.fragment = fragment;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids follow positions, so an item's id changes if items are inserted before it.
        return position;
    }

    @Override
    public int getViewTypeCount() {
        // Must cover both values getItemViewType returns.
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        // 1 for status rows, 0 for comment rows.
        return items.get(position) instanceof StatusFeedItem ? 1 : 0;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        FeedItem item = (FeedItem) items.get(position);
        boolean isStatus = item instanceof StatusFeedItem;
        // Inflate only when no recycled view is offered; the view type guarantees a recycled view
        // already has the right layout.
        if (view == null) {
            view = LayoutInflater.from(parent.getContext()).inflate(
                    isStatus ? R.layout.ib_fr_status_change_item : R.layout.ib_fr_comment_item, parent, false);
        }
        ((TextView) view.findViewById(R.id.ib_fr_feed_item_date)).setText(DateFormatUtils.formatDate(parent.getContext(), item.getDate()));
        if (isStatus) {
            StatusUtils.setStatus(((StatusFeedItem) item).getStatus(), ((StatusFeedItem) item).getStatusLabel(),
                    view.findViewById(R.id.ib_fr_status_change_status), parent.getContext());
        } else {
            // An empty or missing name, or the literal text "null" in any letter case, shows the
            // anonymous label instead.
            String name = item.getCommenterName();
            ((TextView) view.findViewById(R.id.ib_fr_comment_name)).setText(
                    TextUtils.isEmpty(name) || name.equalsIgnoreCase("null") ? fragment.getString(R.string.ib_fr_anonymous) : name);
            ((TextView) view.findViewById(R.id.ib_fr_comment_body)).setText(item.getBody());
        }
        return view;
    }
}
