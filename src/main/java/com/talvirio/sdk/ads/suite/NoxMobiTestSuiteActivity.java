/*
 * Shows the result of the configuration check as two card lists, one for completed and one for
 * missing mediation sources. onCreate inflates the layout, looks up the views and then starts the
 * check. The checker calls its listener synchronously, so checkFinish runs inside onCreate and
 * fills both lists there. Each card is built from one MediationConfigEntity, with checkboxes for
 * SDK, adapter and manifest and version text read from the adapter. The APPLOVIN_MEDIATION card
 * also opens the adapter debugger when clicked.
 */
package com.talvirio.sdk.ads.suite;

import com.talvirio.sdk.R;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.Nullable;

import java.util.List;

public class NoxMobiTestSuiteActivity extends Activity implements NoxMobiConfigChecker.OnConfigCheckListener
{

    private LinearLayout incompletedLayout;
    private LinearLayout completedLayout;
    private LinearLayout completedContainer;
    private LinearLayout incompletedContainer;
    private ProgressBar loadingView;
    private TextView testSuiteTitle;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.nox_activity_test_suite);
        // initView must run before initEvent, because initEvent sets the title text and the check
        // callback writes into the views found here.
        initView();
        initEvent();
    }

    private void initView()
    {
        testSuiteTitle = findViewById(R.id.nox_test_suite_action_bar);
        completedLayout = findViewById(R.id.nox_test_suite_completed_layout);
        incompletedLayout = findViewById(R.id.nox_test_suite_missing_layout);
        completedContainer = findViewById(R.id.nox_test_suite_item_completed_container);
        incompletedContainer = findViewById(R.id.nox_test_suite_item_missing_container);
        loadingView = findViewById(R.id.nox_test_suite_loading);
    }

    private void initEvent()
    {
        // Appends " V" and the suite version to the title string, so the title ends in " V1.2.4".
        final String title = getString(R.string.nox_test_suite_title)+" V" + NoxMobiTestSuiteUtils.getTestSuiteVersion();
        testSuiteTitle.setText(title);
        // Initializes the MobileAds SDK by reflection first. Failures are only printed, so the
        // check still runs.
        NoxMobiTestSuiteUtils.initMediationSDKs(this);
        // The listener has to be set before checkAdapter, since the result is delivered during
        // that call. The singleton keeps a reference to this activity afterwards.
        NoxMobiConfigChecker.getInstance().setConfigCheckListener(this);
        NoxMobiConfigChecker.getInstance().checkAdapter(this);
    }

    @Override
    public void checkFinish(List<MediationConfigEntity> completedList, List<MediationConfigEntity> missingList)
    {
        // Hides the spinner and shows both sections even if a list is empty. An empty list returns
        // early and leaves its container as the layout inflated it.
        loadingView.setVisibility(View.GONE);
        createCompletedItemCard(completedList);
        createIncompletedItemCard(missingList);
    }

    private void createCompletedItemCard(List<MediationConfigEntity> completedList)
    {
        completedLayout.setVisibility(View.VISIBLE);
        if(completedList == null || completedList.size()==0)
        {
            return;
        }
        // Removes cards from an earlier check so that a repeated check does not add duplicates.
        completedContainer.removeAllViews();
        for(int i = 0; i<completedList.size(); i++)
        {
            View itemView = createItemCardView(completedList.get(i));
            completedContainer.addView(itemView);
            // Dividers go only between cards, so n cards get n-1 dividers; for example, 3 cards
            // become card, divider, card, divider, card.
            if(i != completedList.size()-1)
            {
                //add divider
                addItemDivider(completedContainer);
            }
        }
    }

    private void createIncompletedItemCard(List<MediationConfigEntity> missingList)
    {
        incompletedLayout.setVisibility(View.VISIBLE);
        if(missingList == null || missingList.size()==0)
        {
            return;
        }
        incompletedContainer.removeAllViews();
        for(int i = 0; i<missingList.size(); i++)
        {
            View itemView = createItemCardView(missingList.get(i));
            incompletedContainer.addView(itemView);
            if(i != missingList.size()-1)
            {
                //add divider
                addItemDivider(incompletedContainer);
            }
        }
    }

    private void addItemDivider(LinearLayout container)
    {
        View divider = new View(this);
        // A full-width strip 5 pixels high in the background color, which shows as a gap between
        // cards.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,5);
        divider.setBackgroundColor(getResources().getColor(R.color.nox_test_suite_bg_color));
        container.addView(divider, params);
    }

    private View createItemCardView(MediationConfigEntity entity)
    {
        // Inflated with a null parent, so the layout params of the item's root are dropped and the
        // container's defaults apply when it is added.
        View view = LayoutInflater.from(this).inflate(R.layout.nox_test_suite_item_layout, null);

        if(view == null || entity == null)
        {
            return null;
        }
        View item_root = view.findViewById(R.id.nox_test_suite_item_root);
        TextView item_name = view.findViewById(R.id.nox_test_suite_item_name);
        CheckBox item_sdk_flag = view.findViewById(R.id.nox_test_suite_item_sdk_flag);
        CheckBox item_adapter_flag = view.findViewById(R.id.nox_test_suite_item_adapter_flag);
        CheckBox item_manifest_flag = view.findViewById(R.id.nox_test_suite_item_manifest_flag);
        View item_to_another = view.findViewById(R.id.nox_test_suite_item_to_another);
        TextView item_version = view.findViewById(R.id.nox_test_suite_item_version_info);

        final String name = entity.getSource();
        item_name.setText(name);
        // Only the APPLOVIN_MEDIATION card gets the arrow and a click handler that opens the
        // adapter debugger for that source. Other cards keep the arrow's space as INVISIBLE and
        // are not clickable.
        if(NoxMobiTestSuiteConfig.APPLOVIN_MEDIATION.equals(name))
        {
            item_to_another.setVisibility(View.VISIBLE);
            item_root.setClickable(true);
            item_root.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    NoxMobiTestSuiteUtils.startAdapterDebuggerView(NoxMobiTestSuiteActivity.this, name);
                }
            });
        }else{
            item_to_another.setVisibility(View.INVISIBLE);
            item_root.setClickable(false);
        }

        if(entity.isSdkAvailable())
        {
            item_sdk_flag.setChecked(true);
        }else{
            item_sdk_flag.setChecked(false);
        }
        if(entity.isAdapterAvailable())
        {
            item_adapter_flag.setChecked(true);
        }else{
            item_adapter_flag.setChecked(false);
        }
        // For sources the checker did not test, the manifest checkbox is removed with GONE instead
        // of being shown unchecked.
        if(entity.isNeedCheckManifest())
        {
            item_manifest_flag.setVisibility(View.VISIBLE);
            if(entity.isManifestAvailable())
            {
                item_manifest_flag.setChecked(true);
            }else{
                item_manifest_flag.setChecked(false);
            }
        }else{
            item_manifest_flag.setVisibility(View.GONE);
        }

        StringBuilder sb = new StringBuilder();
        // Both versions come from a freshly built adapter; when it cannot be built, the text reads
        // "SDKVersion : Unknown; AdapterVersion : Unknown".
        sb.append("SDKVersion :")
                .append(" ")
                .append(NoxMobiTestSuiteUtils.getMediationSDKVersion(name))
                .append("; ")
                .append("AdapterVersion :")
                .append(" ")
                .append(NoxMobiTestSuiteUtils.getSDKAdapterVersion(name));

        item_version.setText(sb.toString());
        return view;
    }
}
