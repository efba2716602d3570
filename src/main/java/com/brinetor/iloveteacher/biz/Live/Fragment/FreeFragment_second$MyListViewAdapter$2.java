package com.brinetor.iloveteacher.biz.Live.Fragment;

import android.view.View;

import com.brinetor.iloveteacher.biz.Live.Bean.Free_Bean$Data;
import com.brinetor.iloveteacher.biz.Live.Bean.IsPay_Bean;
import com.brinetor.iloveteacher.net.api.ApiUrls;
import com.brinetor.base.http.HttpRequest;

/**
 * Asks the server whether the tapped class is paid before acting on the click.
 */
class FreeFragment_second$MyListViewAdapter$2 implements View.OnClickListener {

    final FreeListAdapter adapter;
    final int position;

    FreeFragment_second$MyListViewAdapter$2(FreeListAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        // The item is read from items at click time, so position must still be in range if the
        // list changed since binding.
        final Free_Bean$Data bean = adapter.fragment.items.get(position);
        String url = ApiUrls.IS_PAY;
        HttpRequest httpRequest = new HttpRequest(url);
        // Sends the class id together with from=android as the two form fields.
        String values[][] = {{"classid", bean.classid}, {"from", "android"}};
        httpRequest.post(adapter.fragment.getActivity(), IsPay_Bean.class, values, new FreeIsPayCallback(this, bean));
    }
}
