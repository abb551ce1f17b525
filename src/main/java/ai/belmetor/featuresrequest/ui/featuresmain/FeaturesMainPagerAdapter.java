/*
 * Supplies the two pages of the features pager by asking a FragmentProvider for each position, so
 * the provider decides how pages are created and cached.
 */
package ai.belmetor.featuresrequest.ui.featuresmain;

import ai.belmetor.featuresrequest.listeners.FragmentProvider;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

public class FeaturesMainPagerAdapter extends FragmentPagerAdapter {

    FragmentProvider listener;

    public FeaturesMainPagerAdapter(FragmentManager fm, FragmentProvider listener) {
        super(fm);
        this.listener = listener;
    }

    @Override
    public Fragment getItem(int position) {
        // Delegates fully to the provider, which may return a cached instance.
        return listener.getPageFragment(position);
    }

    @Override
    public int getCount() {
        // Fixed at two pages, matching the positions the provider handles.
        return 2;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        switch (position) {
            case 0:
                return "Features";
            case 1:
                return "My features";
            default:
                return "";
        }
    }
}
