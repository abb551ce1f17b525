/*
 * Base for a source of loaded feature requests that keeps a one-based page counter; subclasses
 * supply storage, lookup and clearing, and nextPage only ever raises the counter.
 */
package ai.belmetor.featuresrequest.ui.base;

import ai.belmetor.featuresrequest.models.FeatureRequest;

import java.util.List;

public abstract class FeaturesPaginator {
    protected int page = 1;

    protected abstract int getCount();

    protected abstract void reset();

    protected abstract List getFeatures();

    protected abstract void setFeatures(List features);

    protected abstract FeatureRequest getFeature(int index);

    protected void nextPage() {
        page++;
    }
}
