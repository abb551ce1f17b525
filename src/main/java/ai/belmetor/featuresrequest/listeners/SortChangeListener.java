package ai.belmetor.featuresrequest.listeners;

/**
 * Told when the user picks another sort order.
 */
public interface SortChangeListener {

    void onSortChanged(boolean sortByTopVoted);
}
