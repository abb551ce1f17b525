/*
 * Hosts a two-tab features screen: a pager shows an all-features list at position 0 and a
 * my-features list at position 1, and a sort dropdown switches both lists between top rated and
 * recently updated. Toolbar buttons go through FeaturesMainPresenter, which calls back into
 * openNewFeature or closeScreen here. The sort choice is read from FeaturesRequestSettings in
 * onCreate, written back on every dropdown selection, and pushed to each tab fragment through the
 * listeners list, which getPageFragment fills as it creates the tabs. onCreate must run before
 * initViews, because the views are built from the restored sort state.
 */
package ai.belmetor.featuresrequest.ui.featuresmain;

import ai.belmetor.featuresrequest.R;
import ai.belmetor.featuresrequest.listeners.FragmentProvider;
import ai.belmetor.featuresrequest.listeners.SortChangeListener;
import ai.belmetor.featuresrequest.settings.FeaturesRequestSettings;
import ai.belmetor.featuresrequest.ui.custom.FeatureRequestBaseFragment;
import ai.belmetor.featuresrequest.ui.custom.ToolbarAction;
import ai.belmetor.featuresrequest.ui.featuresmain.mainallfeatures.AllFeaturesFragment;
import ai.belmetor.featuresrequest.ui.featuresmain.mainmyfeatures.MyFeaturesFragment;
import ai.belmetor.featuresrequest.ui.newfeature.NewFeatureFragment;
import ai.belmetor.featuresrequest.utils.TextFormatter;
import ai.belmetor.featuresrequest.utils.ViewExtensions;
import ai.belmetor.library.Belmetor;
import ai.belmetor.library.BelmetorColorTheme;
import ai.belmetor.library.BelmetorCustomTextPlaceHolder;
import ai.belmetor.library.settings.SettingsManager;
import ai.belmetor.library.util.PlaceHolderUtils;
import ai.belmetor.library.util.UiUtils;

import android.os.Build;
import android.os.Bundle;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Spinner;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;

public class FeaturesMainFragment extends FeatureRequestBaseFragment implements
        FeaturesMainView, View.OnClickListener, FragmentProvider {


    /**
     * Assigned only at the end of setupTabs, after all three views are found; it stays null
     * otherwise, and applyToolbarColors checks for that.
     */
    TabLayout tabLayout;
    private FeaturesMainPagerAdapter pagerAdapter;
    private LinearLayout tabsContainer;
    private ViewPager viewPager;
    /**
     * Kept equal to sortOption == 0 in onCreate and in the spinner handler, and passed to new tab
     * fragments so they start with the current sort.
     */
    protected Boolean isSortByTopRated = false;
    private int sortOption = 1; // 0 means by top rated, 1 by recently updated

    /**
     * Created lazily by getPageFragment and reused for later requests, so this fragment holds at
     * most one instance of each tab.
     */
    private AllFeaturesFragment allFeaturesFragment;
    private MyFeaturesFragment myFeaturesFragment;

    /**
     * Tab fragments registered for sort changes, in creation order; set to null in onDestroy.
     */
    private ArrayList<SortChangeListener> listeners;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps this instance across configuration changes, so the cached tab fragments, listeners
        // and sort state are not rebuilt on a rotation.
        setRetainInstance(true);
        presenter = new FeaturesMainPresenter(this);

        listeners = new ArrayList<>();

        // Restores the saved choice: a saved 0 makes isSortByTopRated true, and any other value
        // makes it false.
        sortOption = FeaturesRequestSettings.getLastSortAction();
        isSortByTopRated = sortOption == 0;
    }

    @Override
    protected ToolbarAction createCloseAction() {
        return new ToolbarAction(
                R.drawable.ibg_core_ic_close,
                R.string.close,
                () -> {
                    if (presenter != null) {
                        ((FeaturesMainPresenter) presenter).onCloseClicked();
                    }
                },
                ToolbarAction.ActionStyle.ICON
        );
    }

    @Override
    protected void addToolbarActions() {
        toolbarActions.add(
                new ToolbarAction(
                        R.drawable.ibg_fr_ic_add_white_36dp,
                        -1,
                        () -> {
                            if (presenter != null) {
                                ((FeaturesMainPresenter) presenter).openNewFeature();
                            }
                        },
                        ToolbarAction.ActionStyle.ICON
                )
        );
    }

    @Override
    protected String getTitle() {
        return PlaceHolderUtils.getPlaceHolder(BelmetorCustomTextPlaceHolder.Key.FEATURES_REQUEST,
                getLocalizedString(R.string.instabug_str_features_request_header));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.ib_fr_features_main_fragment;
    }

    @Override
    protected void initViews(View view, Bundle savedInstanceState) {
        // The adapter must exist before setupTabs hands it to the pager; the child fragment
        // manager makes the tab fragments children of this fragment.
        pagerAdapter = new FeaturesMainPagerAdapter(getChildFragmentManager(), this);

        setupTabs();
        setupSortSpinner();
        // Runs after setupTabs because it needs the fields that setupTabs assigns; in the dark
        // theme it overrides the primary color set there.
        applyToolbarColors();
    }

    @Override
    public void onClick(View v) {
        // Only the sort area is registered with this listener, and a tap on it opens the dropdown.
        if (v.getId() == R.id.sortingActionsLayoutRoot) {
            openSortSpinner(v);
        }
    }


    @Override
    public void openNewFeature() {
        if (getActivity() == null) {
            return;
        }
        // add instead of replace leaves this fragment under the new form, and the back-stack entry
        // lets Back remove the form and return here.
        getActivity().getSupportFragmentManager().beginTransaction()
                .add(R.id.instabug_fragment_container, new NewFeatureFragment())
                .addToBackStack("search_features")
                .commit();
    }


    @Override
    public void closeScreen() {
        finishActivity();
    }

    // ########## START ADAPTER AND TABS SECTION ########## //
    private void setupTabs() {
        TabLayout tabLayout = findViewById(R.id.tab_layout);
        LinearLayout tabsContainer = findViewById(R.id.tabsContainer);
        ViewPager pager = findViewById(R.id.pager);

        // If any view is missing, no tabs are built and the fields stay null, so the later steps
        // that check those fields do nothing.
        if (tabLayout == null || tabsContainer == null || pager == null) {
            return;
        }

        // Inset padding is applied only above API 34 (Android 14).
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            ViewExtensions.applyPaddingWithInsets(tabsContainer, true, false, true, false);
        }

        // Add tabs
        tabLayout.addTab(tabLayout.newTab().setText(getLocalizedString(R.string.features_rq_main_fragment_tab1)));
        tabLayout.addTab(tabLayout.newTab().setText(getLocalizedString(R.string.features_rq_main_fragment_tab2)));

        // Set the background color
        tabLayout.setBackgroundColor(SettingsManager.getInstance().getPrimaryColor());
        tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);

        tabsContainer.setBackgroundColor(SettingsManager.getInstance().getPrimaryColor());

        // Set the adapter for the ViewPager
        pager.setAdapter(pagerAdapter);

        // Page swipes move the selected tab, and the tab listener below does the reverse, so the
        // two stay in step.
        pager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));

        // Handle selection from tabs
        tabLayout.addOnTabSelectedListener(new TabLayout.BaseOnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Tab positions match pager positions: 0 is all features, 1 is my features.
                pager.setCurrentItem(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                /* no-op */
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                /* no-op */
            }
        });

        // The fields are assigned only after every step above succeeds.
        this.tabLayout = tabLayout;
        this.tabsContainer = tabsContainer;
        this.viewPager = pager;
    }
    // ########## END ADAPTER AND TABS SECTION ########## //

    // ########## START Sorting action ########## //
    private void setupSortSpinner() {
        // Without a context the theme wrapper cannot be built, so the spinner is left unset.
        if (getContext() == null) {
            return;
        }

        FrameLayout rootLayout = findViewById(R.id.sortingActionsLayoutRoot);
        Spinner spinnerSortActions = findViewById(R.id.spinnerSortActions);

        ContextThemeWrapper themeWrapper;
        // The dropdown's theme follows the library's light or dark setting, not the host
        // activity's theme.
        if (Belmetor.getTheme() == BelmetorColorTheme.BelmetorColorThemeLight) {
            themeWrapper = new ContextThemeWrapper(getContext(), R.style.InstabugSdkTheme_Light);
        } else {
            themeWrapper = new ContextThemeWrapper(getContext(), R.style.InstabugSdkTheme_Dark);
        }

        UiUtils.avoidDropdownFocus(spinnerSortActions);

        // The item order must match sortOption: index 0 is top rated, index 1 is recently updated.
        ArrayList<String> items = new ArrayList<>();
        items.add(TextFormatter.format(getLocalizedString(R.string.sort_by_top_rated)));
        items.add(TextFormatter.format(getLocalizedString(R.string.sort_by_recently_updated)));
        SpinnerItemAdapter adapter = new SpinnerItemAdapter(
                themeWrapper,
                R.layout.sorting_spinner_item,
                R.layout.sorting_spinner_drop_down_item,
                items
        );

        spinnerSortActions.setAdapter(adapter);

        spinnerSortActions.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Each selection updates the adapter's highlighted row, both sort fields and the
                // saved setting, then tells every registered tab; for example, picking position 1
                // stores 1 and sends false.
                adapter.setSelectedPosition(position);
                isSortByTopRated = position == 0;
                sortOption = position;
                FeaturesRequestSettings.setLastSortAction(sortOption);
                notifySortChanged(isSortByTopRated);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        // Shows the saved sort in the dropdown: true maps to position 0 and false to position 1.
        if (isSortByTopRated) {
            spinnerSortActions.setSelection(0);
        } else {
            spinnerSortActions.setSelection(1);
        }

        if (rootLayout != null) {
            rootLayout.setOnClickListener(this);
        }
    }

    private void applyToolbarColors() {
        if (tabsContainer == null || tabLayout == null) return;

        // The light theme uses the configured primary color, as setupTabs does; any other theme
        // uses the fixed dark toolbar color for both views.
        if (Belmetor.getTheme() == BelmetorColorTheme.BelmetorColorThemeLight) {
            tabsContainer.setBackgroundColor(SettingsManager.getInstance().getPrimaryColor());
            tabLayout.setBackgroundColor(SettingsManager.getInstance().getPrimaryColor());
        } else {
            tabsContainer.setBackgroundColor(getResources().getColor(R.color.ib_fr_toolbar_dark_color));
            tabLayout.setBackgroundColor(getResources().getColor(R.color.ib_fr_toolbar_dark_color));
        }
    }

    public void openSortSpinner(View view) {
        // Opens the dropdown by simulating a click on the spinner when the surrounding sort area
        // is tapped; does nothing if the spinner is not in the layout.
        Spinner spinnerSortActions = findViewById(R.id.spinnerSortActions);
        if (spinnerSortActions != null) {
            spinnerSortActions.performClick();
        }
    }
    // ########## END Sorting action ########## //

    @Override
    public Fragment getPageFragment(int position) {
        Fragment tabToReturn;

        // Called through the pager adapter's getItem. Each tab fragment is created once with the
        // current sort and registered as a sort listener, and later calls return the cached one.
        // Any position other than 1 falls through to the all-features tab.
        switch (position) {
            case 1:
                if (myFeaturesFragment == null) {
                    myFeaturesFragment = MyFeaturesFragment.newInstance(isSortByTopRated);
                    listeners.add(myFeaturesFragment);
                }
                tabToReturn = myFeaturesFragment;
                break;
            case 0:
            default:
                if (allFeaturesFragment == null) {
                    allFeaturesFragment = AllFeaturesFragment.newInstance(isSortByTopRated);
                    listeners.add(allFeaturesFragment);
                }
                tabToReturn = allFeaturesFragment;
        }

        return tabToReturn;
    }

    void notifySortChanged(boolean sortByTopRated){
        // Pushes the sort to every tab fragment created so far; tabs created later get it through
        // newInstance.
        for(SortChangeListener listener : listeners){
            listener.onSortChanged(sortByTopRated);
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops the listener references when the fragment is destroyed.
        listeners = null;
    }

    public void refreshFeatures() {
        // Switches to the my-features tab, then refreshes both lists. getItem goes through
        // getPageFragment, so it returns the cached tab fragments and creates any that do not
        // exist yet.
        if (viewPager != null) {
            viewPager.setCurrentItem(1); // Position of MyFeaturesFragment
        }

        // Refresh both tabs
        ((AllFeaturesFragment) pagerAdapter.getItem(0)).onRefresh();
        ((MyFeaturesFragment) pagerAdapter.getItem(1)).onRefresh();
    }
}
