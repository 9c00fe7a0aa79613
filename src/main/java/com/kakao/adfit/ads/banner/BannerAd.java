/*
 * Banner ad model holding a content string with its MIME type, an optional fixed size and an
 * optional aspect ratio with minimum width; each of the two layouts is valid only when all its
 * fields are positive.
 */
package com.kakao.adfit.ads.banner;

import com.kakao.adfit.common.json.Ad;

import java.util.concurrent.atomic.AtomicInteger;

public class BannerAd extends Ad {
    
    private static final AtomicInteger idSequence = new AtomicInteger(1);

    public BannerAd(Class<?> itemClass) {
        super(itemClass);
        // Ids come from one atomic counter shared by every instance and starting at 1, so the
        // first banner built is named "BannerAd-1".
        modelId = idSequence.getAndIncrement();
        modelName = "BannerAd-" + modelId;
    }
    
    public String mimeType;
    public String content;

    public Integer width;
    public Integer height;
    public boolean isSizeValid() {
        return width != null && width > 0 && height != null && height > 0;
    }
    
    public Integer hratio;
    public Integer wratio;
    public Integer wmin;
    public boolean isRatioValid() {
        return wratio != null && wratio > 0 && hratio != null && hratio > 0 && wmin != null && wmin > 0;
    }

}
