package ai.belmetor.featuresrequest.ui;

/**
 * Implemented by fragments that can consume a back press before the activity handles it.
 */
public interface BackPressHandler {

    /**
     * @return true if it handled the back press
     */
    boolean handleBackPress();
}
