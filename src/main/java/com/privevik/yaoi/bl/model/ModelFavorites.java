package com.privevik.yaoi.bl.model;

import com.privevik.yaoi.bl.db.Favorite;

import java.util.List;

/**
 * One page of the server's favourites with a next-page flag.
 */
public class ModelFavorites extends BaseModel {
    private List<Favorite> list;
    private boolean nextPage;

    public List<Favorite> getList() {
        return list;
    }

    public boolean isNextPage() {
        return nextPage;
    }
}
