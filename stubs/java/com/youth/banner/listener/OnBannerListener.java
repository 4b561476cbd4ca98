// Stand-in for the youth banner library's OnBannerListener, which no registry serves.
package com.youth.banner.listener;

public interface OnBannerListener {
    void OnBannerClick(int position);
}
