/*
 * Keeps the loaded my-features requests in one process-wide instance, shared by every getInstance
 * caller. setFeatures appends a page to the existing list, so reset must come first when reloading
 * from the start, or entries duplicate. getCount and getFeature index into the same list.
 */
package ai.belmetor.featuresrequest.ui.featuresmain.mainmyfeatures;

import ai.belmetor.featuresrequest.models.FeatureRequest;
import ai.belmetor.featuresrequest.ui.base.FeaturesPaginator;

import java.util.ArrayList;
import java.util.List;

public class MyFeaturesPaginator extends FeaturesPaginator {
    private static volatile MyFeaturesPaginator INSTANCE = null;

    private List features;

    private MyFeaturesPaginator() {
        // The constructor is private, so this check only blocks a second instance made by
        // reflection after the singleton exists.
        if (INSTANCE != null) {
            throw new RuntimeException("Use getInstance() method to get the single instance of this class");
        }
        this.features = new ArrayList<>();
    }

    public static MyFeaturesPaginator getInstance() {
        // Double-checked locking: the volatile field lets other threads see the finished instance.
        if (INSTANCE == null) {
            synchronized (MyFeaturesPaginator.class) {
                if (INSTANCE == null) {
                    INSTANCE = new MyFeaturesPaginator();
                }
            }
        }
        return INSTANCE;
    }

    @Override
    public List getFeatures() {
        // Returns the live list, not a copy, so callers' edits change the shared state.
        return features;
    }

    @Override
    protected int getCount() {
        return features.size();
    }

    @Override
    protected FeatureRequest getFeature(int position) {
        return (FeatureRequest) features.get(position);
    }

    @Override
    protected void setFeatures(List items) {
        features.addAll(items);
    }

    @Override
    protected void reset() {
        features.clear();
    }
}
