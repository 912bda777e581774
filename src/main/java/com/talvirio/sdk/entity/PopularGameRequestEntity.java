package com.talvirio.sdk.entity;

import java.util.List;

/**
 * Popular-game list request.
 */
public class PopularGameRequestEntity extends KSBaseEntity {
    /**
     * Each list type named here gets its own list in the reply, but GameList maps only
     * recommendedPopularGame.
     */
    private List<String> listTypes;
    private String imsi;
    /**
     * page and size are boxed so they can be left unset; Gson's default output drops null fields.
     */
    private Integer page;
    private Integer size;

    public List<String> getListTypes() {
        return listTypes;
    }

    public void setListTypes(List<String> listTypes) {
        this.listTypes = listTypes;
    }

    public String getImsi() {
        return imsi;
    }

    public void setImsi(String imsi) {
        this.imsi = imsi;
    }

    public Integer getPage() {
        return page;
    }

    public void setPage(Integer page) {
        this.page = page;
    }

    public Integer getSize() {
        return size;
    }

    public void setSize(Integer size) {
        this.size = size;
    }
}
