/*
 * Keeps the loaded all-features requests in one process-wide instance, so every getInstance caller
 * shares a single list. setFeatures appends each page instead of replacing the list, so reset must
 * run before loading from the start, or items repeat. getCount and getFeature read by position
 * from that same list.
 */
package ai.belmetor.featuresrequest.ui.featuresmain.mainallfeatures;

import ai.belmetor.featuresrequest.models.FeatureRequest;
import ai.belmetor.featuresrequest.ui.base.FeaturesPaginator;

import java.util.ArrayList;
import java.util.List;

public class AllFeaturesPaginator extends FeaturesPaginator {
    private static volatile AllFeaturesPaginator INSTANCE = null;

    private List features;

    private AllFeaturesPaginator() {
        // The constructor is private, so this check only stops a second instance made by
        // reflection after the singleton exists.
        if (INSTANCE != null) {
            throw new RuntimeException("Use getInstance() method to get the single instance of this class");
        }
        this.features = new ArrayList<>();
    }

    public static AllFeaturesPaginator getInstance() {
        // Double-checked locking: the volatile field lets other threads see the fully built
        // instance.
        if (INSTANCE == null) {
            synchronized (AllFeaturesPaginator.class) {
                if (INSTANCE == null) {
                    INSTANCE = new AllFeaturesPaginator();
                }
            }
        }
        return INSTANCE;
    }

    @Override
    public List getFeatures() {
        // Hands out the live list rather than a copy, so callers' changes alter the shared state.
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
