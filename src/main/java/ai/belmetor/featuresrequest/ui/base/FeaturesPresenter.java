/*
 * Passes list access, paging and reset calls through to one FeaturesPaginator and keeps its own
 * hasMore flag, which starts true and changes only through setHasMore.
 */
package ai.belmetor.featuresrequest.ui.base;

import ai.belmetor.featuresrequest.models.FeatureRequest;

import java.util.List;

public class FeaturesPresenter {
    private FeaturesPaginator paginator;
    private boolean hasMore = true;

    public FeaturesPresenter(FeaturesPaginator paginator) {
        this.paginator = paginator;
    }

    public List getFeatures() {
        return paginator.getFeatures();
    }

    public int getCount() {
        return paginator.getCount();
    }

    public FeatureRequest getFeature(int position) {
        return paginator.getFeature(position);
    }

    public void setFeatures(List features) {
        paginator.setFeatures(features);
    }

    public int getPage() {
        return paginator.page;
    }

    public void nextPage() {
        paginator.nextPage();
    }

    public void reset() {
        paginator.reset();
        // The subclass reset is not required to touch page, and nextPage never lowers it, so the
        // counter is put back to 1 here.
        paginator.page = 1;
    }

    public boolean isHasMore() {
        return hasMore;
    }

    public void setHasMore(boolean hasMore) {
        this.hasMore = hasMore;
    }
}
