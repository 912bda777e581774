package com.ralrilor.app.applock.module.result.adapter;

import com.ralrilor.app.applock.R;

/**
 * One suggestion card of a result screen. The id names the tool it leads to: 0 clean, 2
 * do-not-disturb, 4 security messages, 5 virus scan, 8 CPU cooling, 9 battery saver, 10 Wi-Fi
 * check, 11 memory boost.
 */
public class HandleCard {
    public static final int CARD_CLEAN = 0;
    public static final int CARD_NOT_DISTURB = 2;
    public static final int CARD_SECURITY_MSG = 4;
    public static final int CARD_VIRUS = 5;
    public static final int CARD_CPU = 8;
    public static final int CARD_BATTERY = 9;
    public static final int CARD_WIFI = 10;
    public static final int CARD_MEMORY = 11;

    /**
     * The id is not checked against the constants listed here.
     */
    public final int id;

    public HandleCard(int id) {
        this.id = id;
    }

    public int getTitleRes() {
        switch (id) {
            case CARD_CLEAN:
                return R.string.card_title_clean;
            case CARD_NOT_DISTURB:
                return R.string.card_title_not_disturb;
            case CARD_SECURITY_MSG:
                return R.string.card_title_security_msg;
            case CARD_VIRUS:
                return R.string.card_title_virus;
            case CARD_CPU:
                return R.string.card_title_cpu;
            case CARD_BATTERY:
                return R.string.card_title_battery;
            case CARD_WIFI:
                return R.string.card_title_wifi;
            // Any id without its own case, 11 included, gets the memory texts. A new card
            // therefore needs a case here and in getDescRes, or it will show as memory.
            default:
                return R.string.card_title_memory;
        }
    }

    public int getDescRes() {
        switch (id) {
            case CARD_CLEAN:
                return R.string.card_desc_clean;
            case CARD_NOT_DISTURB:
                return R.string.card_desc_not_disturb;
            case CARD_SECURITY_MSG:
                return R.string.card_desc_security_msg;
            case CARD_VIRUS:
                return R.string.card_desc_virus;
            case CARD_CPU:
                return R.string.card_desc_cpu;
            case CARD_BATTERY:
                return R.string.card_desc_battery;
            case CARD_WIFI:
                return R.string.card_desc_wifi;
            default:
                return R.string.card_desc_memory;
        }
    }
}
