/*
 * A favourite line as stored in the table `lines`: the shared favourite columns plus the line
 * itself (an ISLine kept as JSON). Its id is the line's id. The web service reads and writes it
 * through FavoriteLineTypeAdapter.
 */
package com.is.android.favorites.repository.local.db.entity;

import com.google.gson.annotations.JsonAdapter;
import com.is.android.favorites.domain.ISLine;
import com.is.android.favorites.repository.local.domain.IFavoriteLine;
import com.is.android.favorites.repository.remote.api.adapter.FavoriteLineTypeAdapterFactory;

@JsonAdapter(FavoriteLineTypeAdapterFactory.class)
public class FavoriteLine extends FavoriteItem<ISLine> implements IFavoriteLine<ISLine> {

    public FavoriteLine() {
        setData(new ISLine());
    }

    @Override
    public String getId() {
        return getData() == null ? null : getData().getId();
    }

    @Override
    public void setId(String id) {
        if (getData() == null) {
            setData(new ISLine());
        }
        getData().setId(id);
    }
}
