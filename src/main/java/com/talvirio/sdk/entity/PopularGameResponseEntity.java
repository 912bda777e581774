package com.talvirio.sdk.entity;

import java.io.Serializable;
import java.util.List;

/**
 * Popular-game list reply.
 */
public class PopularGameResponseEntity extends KSBaseEntity {
    /**
     * Reached as data.list.recommendedPopularGame; any of the three levels is null when the reply
     * omits it.
     */
    private Data data;

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    /**
     * {"list": {...}}
     */
    public static class Data implements Serializable {
        private GameList list;

        public GameList getList() {
            return list;
        }

        public void setList(GameList list) {
            this.list = list;
        }
    }

    /**
     * The games of each requested list type; only "recommendedPopularGame" is asked for.
     */
    public static class GameList implements Serializable {
        /**
         * The field name must match the JSON key; Gson ignores any other list type in the reply.
         */
        private List<PopularGameEntity> recommendedPopularGame;

        public List<PopularGameEntity> getRecommendedPopularGame() {
            return recommendedPopularGame;
        }

        public void setRecommendedPopularGame(List<PopularGameEntity> recommendedPopularGame) {
            this.recommendedPopularGame = recommendedPopularGame;
        }
    }
}
