/*
 * Click listener tied to one Province in the grid adapter: a click passes that province's id to
 * the adapter's listener field through onProvinceClick, so each grid cell reports its own
 * province.
 */
package com.brinetor.iloveteacher.biz.category.adapter;

import android.view.View;

import com.brinetor.iloveteacher.biz.category.model.Province;

class Adapter_Grid_Category$1
  implements View.OnClickListener
{
  final CategoryGridAdapter adapter;
  final Province province;

  Adapter_Grid_Category$1(CategoryGridAdapter paramCategoryGridAdapter, Province paramProvince)
  {
    this.adapter = paramCategoryGridAdapter;
    this.province = paramProvince;
  }

  @Override
  public void onClick(View paramView)
  {
    this.adapter.listener.onProvinceClick(this.province.getId());
  }
}
