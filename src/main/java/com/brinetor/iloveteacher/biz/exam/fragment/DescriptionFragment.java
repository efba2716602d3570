/*
 * Fragment that shows five strings in five text views. newInstance packs the strings into the
 * arguments bundle, and onCreate copies them into fields. onCreateView then inflates the layout,
 * looks up the views and writes the fields into them. This order matters because binding needs
 * both the found views and the copied values.
 */
package com.brinetor.iloveteacher.biz.exam.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class DescriptionFragment extends Fragment
{
  private String param1;
  private String param2;
  private String param3;
  private String param4;
  private String param5;
  private View rootView;
  private TextView text1View;
  private TextView text2View;
  private TextView text3View;
  private TextView text4View;
  private TextView text5View;

  /**
   * The values go into the arguments Bundle rather than straight into fields, so they survive
   * fragment recreation. The keys "param1" to "param5" must match the ones read in onCreate.
   */
  public static DescriptionFragment newInstance(String paramString1, String paramString2, String paramString3, String paramString4, String paramString5)
  {
    DescriptionFragment localDescriptionFragment = new DescriptionFragment();
    Bundle localBundle = new Bundle();
    localBundle.putString("param1", paramString1);
    localBundle.putString("param2", paramString2);
    localBundle.putString("param3", paramString3);
    localBundle.putString("param4", paramString4);
    localBundle.putString("param5", paramString5);
    localDescriptionFragment.setArguments(localBundle);
    return localDescriptionFragment;
  }

  @Override
  public void onCreate(Bundle paramBundle)
  {
    super.onCreate(paramBundle);
    Bundle localBundle = getArguments();
    // Without arguments, for example when the no-argument constructor is used alone, the five
    // fields stay null and bindViews sets null text.
    if (localBundle != null)
    {
      this.param1 = localBundle.getString("param1");
      this.param2 = localBundle.getString("param2");
      this.param3 = localBundle.getString("param3");
      this.param4 = localBundle.getString("param4");
      this.param5 = localBundle.getString("param5");
    }
  }

  @Override
  public View onCreateView(LayoutInflater paramLayoutInflater, ViewGroup paramViewGroup, Bundle paramBundle)
  {
    // attachToRoot is false, so the container only supplies layout parameters and the fragment
    // manager adds the view itself.
    this.rootView = paramLayoutInflater.inflate(2130968697, paramViewGroup, false);
    initViews();
    bindViews();
    setupListeners();
    return this.rootView;
  }

  private void initViews()
  {
    this.text1View = ((TextView)this.rootView.findViewById(2131624345));
    this.text2View = ((TextView)this.rootView.findViewById(2131624346));
    this.text3View = ((TextView)this.rootView.findViewById(2131624347));
    this.text4View = ((TextView)this.rootView.findViewById(2131624348));
    this.text5View = ((TextView)this.rootView.findViewById(2131624349));
  }

  private void bindViews()
  {
    this.text1View.setText(this.param1);
    this.text2View.setText(this.param2);
    this.text3View.setText(this.param3);
    this.text4View.setText(this.param4);
    this.text5View.setText(this.param5);
  }

  private void setupListeners()
  {
  }
}
