package com.ralrilor.app.applock.module.result;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.ralrilor.app.applock.R;
import com.ralrilor.app.applock.base.BaseSupportActivity;
import com.ralrilor.app.applock.module.result.adapter.HandleCard;
import com.ralrilor.app.applock.navigation.AppSettingsNavigator;

import java.util.ArrayList;
import java.util.List;

import butterknife.BindView;
import butterknife.ButterKnife;

/**
 * Result screen after a tool ran: its title, the centre figure and text from the HandleSucBean
 * under "key_intent_data", and up to three suggestion cards that open other tools.
 */
public class HandleSuccessActivity extends BaseSupportActivity {

    @BindView(R.id.recycler_view)
    RecyclerView recyclerView;
    @BindView(R.id.ll_card_list)
    LinearLayout llCardList;
    @BindView(R.id.ll_container_center)
    LinearLayout llContainerCenter;
    @BindView(R.id.lav_scan)
    LottieAnimationView lavScan;
    @BindView(R.id.tv_result_center_title)
    TextView tvResultCenterTitle;
    @BindView(R.id.tv_result_center_desc)
    TextView tvResultCenterDesc;
    @BindView(R.id.tv_result_top_desc)
    TextView tvResultTopDesc;
    @BindView(R.id.tv_result_top_title)
    TextView tvResultTopTitle;
    @BindView(R.id.ll_center)
    LinearLayout llCenter;
    @BindView(R.id.iv_sub_right)
    ImageView ivSubRight;

    private HandleSucBean bean;
    private final List<HandleCard> cards = new ArrayList<>();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_handle_success);
        ButterKnife.bind(this);
        // Without the bean there is nothing to show, so the screen closes at once.
        bean = getIntent().getParcelableExtra("key_intent_data");
        if (bean == null) {
            finish();
            return;
        }
        // An empty top title keeps the window's existing title. The text view below is set either
        // way.
        if (!TextUtils.isEmpty(bean.getTopTitle())) {
            setTitle(bean.getTopTitle());
        }
        tvResultTopTitle.setText(bean.getTopTitle());
        tvResultTopDesc.setText(bean.getTopDesc());
        tvResultCenterTitle.setText(bean.getCenterTitle());
        tvResultCenterDesc.setText(bean.getCenterDesc());
        ivSubRight.setImageResource(bean.getIconRes());
        // Cards must be filled before the visibility check below. Types without a scene pass 0.
        HandleCardFactory.buildCards(this, cards, sceneOf(bean.getType()));
        // The whole card section is hidden when no card applies to this result.
        llCardList.setVisibility(cards.isEmpty() ? View.GONE : View.VISIBLE);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(new CardAdapter());
    }

    /**
     * Returns the live list the adapter reads, so any change to it needs the adapter notified.
     */
    public List<HandleCard> getCards() {
        return cards;
    }

    /**
     * Result type to card scene: memory 1, CPU 6, battery 3; other types have no scene.
     */
    private static int sceneOf(int type) {
        switch (type) {
            case HandleSucBuilder.TYPE_1:
                return HandleCardFactory.SCENE_MM;
            case HandleSucBuilder.TYPE_6:
                return HandleCardFactory.SCENE_CPU;
            case HandleSucBuilder.TYPE_3:
                return HandleCardFactory.SCENE_SB;
            default:
                return 0;
        }
    }

    /**
     * Opens the card's tool and then always closes this result screen, even for an id with no
     * case. The do-not-disturb and security message cards both lead to the notification cleaner.
     */
    void openCard(HandleCard card) {
        switch (card.id) {
            case HandleCard.CARD_CLEAN:
                AppSettingsNavigator.openPhoneClean(this);
                break;
            case HandleCard.CARD_VIRUS:
                AppSettingsNavigator.openVirusScan(this);
                break;
            case HandleCard.CARD_MEMORY:
                AppSettingsNavigator.openMemoryScanner(this);
                break;
            case HandleCard.CARD_CPU:
                AppSettingsNavigator.openCpuCooler(this);
                break;
            case HandleCard.CARD_BATTERY:
                AppSettingsNavigator.openBatterySaver(this);
                break;
            case HandleCard.CARD_NOT_DISTURB:
            case HandleCard.CARD_SECURITY_MSG:
                AppSettingsNavigator.openNotificationCleaner(this);
                break;
            case HandleCard.CARD_WIFI:
                AppSettingsNavigator.openWifi(this);
                break;
        }
        finish();
    }

    class CardAdapter extends RecyclerView.Adapter<CardHolder> {
        @NonNull
        @Override
        public CardHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new CardHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_handle_card, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull CardHolder holder, int position) {
            final HandleCard card = cards.get(position);
            holder.title.setText(card.getTitleRes());
            holder.desc.setText(card.getDescRes());
            // The listener captures this position's card, so a recycled holder gets a fresh
            // listener on every bind.
            holder.button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openCard(card);
                }
            });
        }

        @Override
        public int getItemCount() {
            return cards.size();
        }
    }

    static class CardHolder extends RecyclerView.ViewHolder {
        final TextView title;
        final TextView desc;
        final TextView button;

        CardHolder(@NonNull View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.tv_card_title);
            desc = itemView.findViewById(R.id.tv_card_desc);
            button = itemView.findViewById(R.id.tv_card_action);
        }
    }
}
