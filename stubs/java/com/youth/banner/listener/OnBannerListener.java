// Stand-in for the banner's click listener: a page was clicked, by its position in the images.
package com.youth.banner.listener;

public interface OnBannerListener {

    void OnBannerClick(int position);
}
