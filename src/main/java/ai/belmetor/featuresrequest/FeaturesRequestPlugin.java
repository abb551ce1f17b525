package ai.belmetor.featuresrequest;

import ai.belmetor.library.core.plugin.Plugin;

/**
 * The features-request plugin. Its state is 1 while the features screen is up, 0 otherwise.
 */
public class FeaturesRequestPlugin extends Plugin {
}
