/*
 * Wraps a bid response, holding its ID and seatbid JSON array, and derives targeting keywords from
 * it. parseKeywords walks seatbid, then each bid, then ext.prebid.targeting, copies the targeting
 * pairs of bids that carry an hb_cache_id key into keywordsMap, sets containTopBid when the exact
 * key is present, and joins the map into the keywords string.
 */
package com.talvirio.sdk.entity;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class SDKBidResponseEntity extends KSBaseEntity {
    private String id;

    private JsonArray seatbid;

    private String keywords;

    /**
     * parseKeywords only ever sets this to true, so a true left by an earlier parse stays true
     * after a later one.
     */
    private boolean containTopBid = false;

    private boolean isCriteoBid = false;

    private Map<String, String> keywordsMap;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public JsonArray getSeatbid() {
        return seatbid;
    }

    public void setSeatbid(JsonArray seatbid) {
        this.seatbid = seatbid;
    }

    public String getKeywords() {
        return keywords;
    }

    public void setKeywords(String keywords) {
        this.keywords = keywords;
    }

    public boolean isContainTopBid() {
        return containTopBid;
    }

    public void setContainTopBid(boolean containTopBid) {
        this.containTopBid = containTopBid;
    }

    public boolean isCriteoBid() {
        return isCriteoBid;
    }

    public void setCriteoBid(boolean criteoBid) {
        isCriteoBid = criteoBid;
    }

    public Map<String, String> getKeywordsMap() {
        return keywordsMap;
    }

    public void setKeywordsMap(Map<String, String> keywordsMap) {
        this.keywordsMap = keywordsMap;
    }

    public void parseKeywords()  {
        JsonObject ext = null;
        // Reusing the existing map and clearing it means a map obtained earlier from
        // getKeywordsMap is emptied as well.
        if (keywordsMap == null) {
            keywordsMap = new HashMap<>();
        } else {
            keywordsMap.clear();
        }

        try {
            if (seatbid == null) {
                // With no seatbid the map stays empty, and keywords keeps whatever value it held
                // before.
                return;
            }

            for (int i = 0; i < seatbid.size(); i++) {
                JsonArray bid = seatbid.get(i).getAsJsonObject().getAsJsonArray("bid");
                if (bid == null) {
                } else {

                    for (int j = 0; j < bid.size(); j++) {
                        JsonObject bidJsonObject = bid.get(j).getAsJsonObject();

                        try {
                            // A missing ext, prebid or targeting object makes this chain fail on
                            // null; the exception is caught so that bid is simply skipped.
                            ext = bidJsonObject.getAsJsonObject("ext").getAsJsonObject("prebid").getAsJsonObject("targeting");
                        } catch (Exception e) {
                            ext = null;
                        }

                        if (ext != null) {
                            Iterator<String> iterator = ext.keySet().iterator();
                            boolean hasCacheId = false;
                            while (iterator.hasNext()) {
                                String key = iterator.next();
                                if (key.equals("hb_cache_id")) {
                                    containTopBid = true;
                                }
                                // Any key beginning with hb_cache_id, the exact one included,
                                // makes the bid's targeting count; all of its keys are then
                                // copied, and a later bid with the same key overwrites the earlier
                                // value.
                                if (key.startsWith("hb_cache_id")) {
                                    hasCacheId = true;
                                }
                            }

                            Iterator<String> itr = ext.keySet().iterator();
                            if (hasCacheId) {
                                while (itr.hasNext()) {
                                    String key = itr.next();
                                    keywordsMap.put(key, ext.get(key).getAsString());
                                }
                            }
                        }
                    }
                }
            }
            StringBuilder temp = new StringBuilder();
            Iterator<String> iterator = keywordsMap.keySet().iterator();
            while (iterator.hasNext()) {
                String key = iterator.next();
                temp.append(key).append(":").append(keywordsMap.get(key)).append(",");
            }
            // For targeting {"hb_cache_id":"a1","hb_pb":"1.20"} this yields
            // "hb_cache_id:a1,hb_pb:1.20," in HashMap order, trailing comma included; an empty map
            // gives an empty string.
            keywords = temp.toString();
        } catch (Exception e) {
            // A seatbid or bid entry that is not an object, or a non-primitive targeting value,
            // lands here, leaving the map partly filled and keywords not updated.
            e.printStackTrace();
        }
    }
}
