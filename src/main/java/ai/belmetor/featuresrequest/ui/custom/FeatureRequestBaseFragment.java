/*
 * Builds a shared screen layout. onCreateView inflates the base layout, themes the toolbar and
 * wires the close button from createCloseAction. It then lets the subclass fill toolbarActions in
 * addToolbarActions, turns each action into a view, and inflates the subclass layout inside the
 * content frame. onViewCreated then passes that content frame to initViews. Action views are
 * tagged with their string id so findToolbarActionView can find them later, and the lookup helpers
 * return null before the views exist.
 */
package ai.belmetor.featuresrequest.ui.custom;

import ai.belmetor.featuresrequest.R;
import ai.belmetor.featuresrequest.utils.ViewExtensions;
import ai.belmetor.library.Belmetor;
import ai.belmetor.library.BelmetorColorTheme;
import ai.belmetor.library.core.ui.BaseContract;
import ai.belmetor.library.view.ViewUtils;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;

/**
 * A screen with a toolbar (a left action, a title and the actions the subclass adds) above the
 * subclass's content layout.
 */
public abstract class FeatureRequestBaseFragment extends Fragment implements View.OnClickListener, BaseContract.View {

    protected BaseContract.Presenter presenter;
    protected View toolbarLayout;
    protected View containerView;
    /**
     * Filled by the subclass during addToolbarActions and cleared first on each onCreateView, so a
     * recreated view does not add its actions twice.
     */
    protected ArrayList<ToolbarAction> toolbarActions = new ArrayList<>();

    protected abstract int getLayoutId();

    protected abstract ToolbarAction createCloseAction();

    protected abstract void addToolbarActions();

    protected abstract String getTitle();

    protected abstract void initViews(View view, Bundle savedInstanceState);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        containerView = inflater.inflate(R.layout.ib_fr_base_fragment, container, false);
        toolbarLayout = containerView.findViewById(R.id.ib_fr_toolbar);
        BelmetorColorTheme theme = Belmetor.getTheme();
        // With no theme set, the light theme is used.
        ViewExtensions.setThemeBackground(toolbarLayout, theme != null ? theme : BelmetorColorTheme.BelmetorColorThemeLight);

        ImageButton closeButton = containerView.findViewById(R.id.ib_fr_toolbar_close);
        ToolbarAction closeAction = createCloseAction();
        closeButton.setImageResource(closeAction.getIcon());
        // The close action's string id supplies its accessibility label.
        closeButton.setContentDescription(getLocalizedString(closeAction.getString()));
        closeButton.setOnClickListener(v -> closeAction.getListener().onAction());
        ((TextView) containerView.findViewById(R.id.ib_fr_toolbar_title)).setText(getTitle());

        LinearLayout actionsLayout = containerView.findViewById(R.id.ib_fr_toolbar_actions);
        toolbarActions.clear();
        addToolbarActions();
        for (ToolbarAction action : toolbarActions) {
            actionsLayout.addView(createActionView(inflater, actionsLayout, action));
        }
        // attachToRoot is true, so the subclass layout becomes a child of the content frame and
        // the returned view is not needed.
        inflater.inflate(getLayoutId(), (ViewGroup) containerView.findViewById(R.id.ib_fr_content), true);
        return containerView;
    }

    private View createActionView(LayoutInflater inflater, ViewGroup parent, ToolbarAction action) {
        // 12 dp sets the padding; an icon button is four times that tall, 48 dp.
        int padding = ViewUtils.convertDpToPx(inflater.getContext(), 12);
        View actionView;
        // VOTE uses its own layout, TEXT a white label with an optional background, and any other
        // style an icon button.
        if (action.getStyle() == ToolbarAction.ActionStyle.VOTE) {
            actionView = inflater.inflate(R.layout.ib_fr_toolbar_vote_action, parent, false);
        } else if (action.getStyle() == ToolbarAction.ActionStyle.TEXT) {
            TextView textView = new TextView(inflater.getContext());
            textView.setText(getLocalizedString(action.getString()));
            textView.setTextColor(Color.WHITE);
            textView.setTextSize(16);
            // -1 marks no resource: no background for the text here and, below, no accessibility
            // label.
            if (action.getIcon() != -1) textView.setBackgroundResource(action.getIcon());
            textView.setPadding(padding, padding / 2, padding, padding / 2);
            actionView = textView;
        } else {
            ImageButton button = new ImageButton(inflater.getContext());
            button.setImageResource(action.getIcon());
            button.setBackgroundColor(Color.TRANSPARENT);
            button.setScaleType(ImageView.ScaleType.FIT_CENTER);
            button.setPadding(padding, padding, padding, padding);
            button.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, padding * 4));
            actionView = button;
        }
        if (action.getString() != -1) {
            actionView.setContentDescription(getLocalizedString(action.getString()));
        }
        // The boxed string id is the tag that findToolbarActionView matches with equals.
        actionView.setTag(action.getString());
        actionView.setOnClickListener(v -> action.getListener().onAction());
        return actionView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Subclasses get the content frame, not the whole screen, so their lookups skip the
        // toolbar.
        initViews(view.findViewById(R.id.ib_fr_content), savedInstanceState);
    }

    /**
     * The view of the toolbar action added with this string id, or null.
     */
    protected View findToolbarActionView(int stringRes) {
        // Searches only the toolbar; null before onCreateView or when no action carries this id.
        return toolbarLayout == null ? null : toolbarLayout.findViewWithTag(stringRes);
    }

    /**
     * Searches the whole screen, toolbar included, and returns null before onCreateView.
     */
    protected <T extends View> T findViewById(int id) {
        return containerView == null ? null : containerView.findViewById(id);
    }

    protected String getLocalizedString(int id) {
        // requireContext throws IllegalStateException when the fragment is not attached, so these
        // helpers are for use while attached.
        return requireContext().getString(id);
    }

    protected String getLocalizedString(int id, Object... args) {
        return requireContext().getString(id, args);
    }

    protected void finishActivity() {
        if (getActivity() != null) getActivity().finish();
    }

    @Override
    public Object getViewContext() {
        return this;
    }
}
