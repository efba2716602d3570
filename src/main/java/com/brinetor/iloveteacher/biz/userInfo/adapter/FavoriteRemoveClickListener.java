/*
 * Click handler for a favourite row's remove control; it passes the row position fixed at
 * construction to MyFavoriteClassAdapter.removeItem.
 */
package com.brinetor.iloveteacher.biz.userInfo.adapter;

import android.view.View;

class FavoriteRemoveClickListener implements View.OnClickListener {

    final MyFavoriteClassAdapter adapter;
    final int position;

    FavoriteRemoveClickListener(MyFavoriteClassAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        adapter.removeItem(position);

    }
}
