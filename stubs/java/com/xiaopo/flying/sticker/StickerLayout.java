// Stand-in for the StickerView library's StickerLayout (com.xiaopo.flying.sticker), which no
// registry serves: a FrameLayout whose stickers are ImageView children, each showing its bitmap
// fitted to the layout; the newest sticker is the current one.
package com.xiaopo.flying.sticker;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;

public class StickerLayout extends FrameLayout {

    private ImageView currentSticker;

    public StickerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void addImageSticker(Bitmap bitmap) {
        currentSticker = new ImageView(getContext());
        currentSticker.setImageBitmap(bitmap);
        addView(currentSticker, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /**
     * The sticker added before it becomes the current one.
     */
    public void removeCurrentSticker() {
        if (currentSticker == null) return;
        removeView(currentSticker);
        currentSticker = getChildCount() > 0 ? (ImageView) getChildAt(getChildCount() - 1) : null;
    }
}
