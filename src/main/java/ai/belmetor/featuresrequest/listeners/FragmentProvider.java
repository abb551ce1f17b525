package ai.belmetor.featuresrequest.listeners;

import androidx.fragment.app.Fragment;

/**
 * Supplies the fragment shown at a pager position.
 */
public interface FragmentProvider {

    Fragment getPageFragment(int position);
}
