package com.talvirio.sdk.entity;

import java.util.List;

/**
 * Popular-game list reply.
 */
public class PopularGameResponseEntity extends KSBaseEntity {
    private List<PopularGameEntity> data;

    public List<PopularGameEntity> getData() {
        return data;
    }

    public void setData(List<PopularGameEntity> data) {
        this.data = data;
    }
}
