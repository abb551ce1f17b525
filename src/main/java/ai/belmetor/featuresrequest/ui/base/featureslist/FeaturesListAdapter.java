/*
 * Feeds feature rows to an AdapterView: the count comes from FeaturesListPresenter, each row's
 * views are filled through presenter.bindFeature, and row taps reach the FeatureRequestListener by
 * position.
 */
package ai.belmetor.featuresrequest.ui.base.featureslist;

import ai.belmetor.featuresrequest.R;
import ai.belmetor.featuresrequest.listeners.FeatureRequestListener;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

public class FeaturesListAdapter extends BaseAdapter {

    private FeaturesListPresenter presenter;
    private FeatureRequestListener listener;

    FeaturesListAdapter(FeaturesListPresenter presenter, FeatureRequestListener listener) {
        this.presenter = presenter;
        this.listener = listener;
    }

    @Override
    public int getCount() {
        return presenter.getCount();
    }

    /**
     * Returns the position itself, boxed as an Integer, not the FeatureRequest; a caller that
     * needs the feature looks it up by position.
     */
    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }


    @Override
    public View getView(int position, View view, ViewGroup parent) {
        FeatureViewHolder viewHolder;
        // A new row is inflated and its FeatureViewHolder stored as the tag only when no view is
        // passed in; otherwise the stored holder is reused, which skips the findViewById lookups.
        if (view == null) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            view = inflater.inflate(R.layout.ib_fr_feature_request_item, parent, false);
            viewHolder = new FeatureViewHolder(view, listener);
            view.setTag(viewHolder);
        } else {
            viewHolder = (FeatureViewHolder) view.getTag();
        }
        presenter.bindFeature(position, viewHolder);

        // Set again on every call so a recycled view reports its current position rather than the
        // one it was built for.
        view.setOnClickListener(v -> listener.onFeatureClicked(position));
        return view;
    }
}
