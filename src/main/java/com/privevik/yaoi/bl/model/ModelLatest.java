/*
 * Holds a page of latest entries as a ModelPopular list, together with a nextPage flag and a long
 * timestamp. Only timestamp has a setter.
 */
package com.privevik.yaoi.bl.model;

import java.io.Serializable;
import java.util.List;

public class ModelLatest extends BaseModel implements Serializable {
    /**
     * Has only a getter, so it stays false unless it is assigned outside these methods.
     */
    private boolean nextPage;
    private List<ModelPopular> list;
    private long timestamp;

    public boolean isNextPage() {
        return nextPage;
    }

    public List<ModelPopular> getList() {
        return list;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }
}
