package com.brinetor.iloveteacher.biz.userInfo.adapter;

import com.brinetor.base.model.simpleResponse_bean;
import com.brinetor.iloveteacher.common.utils.DialogUtil;
import com.brinetor.base.api.ApiUrls;
import com.brinetor.base.http.HttpRequest;

/**
 * Reads the item at click time. adapter.items must still hold an entry at position, or get throws.
 */
class ConfirmRemoveListener implements DialogUtil.OnClickRightListener {

    final MyFavoriteClassAdapter adapter;
    final int position;

    ConfirmRemoveListener(MyFavoriteClassAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClickRight() {
        String itemId = adapter.items.get(position).getClassid();
        // Only row 0 is filled; row 1 stays null.
        String[][] params = new String[2][2];
        params[0][0] = "classid";
        params[0][1] = itemId;
        HttpRequest request = new HttpRequest(ApiUrls.FAVORITE_CLASS_URL);
        request.send(adapter.context, simpleResponse_bean.class, params, new FavoriteRemoveCallback(this));
    }
}
