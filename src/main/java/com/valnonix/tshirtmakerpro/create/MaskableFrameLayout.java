package com.valnonix.tshirtmakerpro.create;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.core.content.ContextCompat;

import com.valnonix.tshirtmakerpro.R;

/**
 * Draws its children, then draws the mask drawable over them, stretched to the layout, through the
 * PorterDuff mode: DST_IN (the default) keeps the children where the mask is opaque, SRC_IN draws
 * the mask only where the children are.
 */
public class MaskableFrameLayout extends FrameLayout {

    private final Paint maskPaint = new Paint();
    private Drawable mask;

    public MaskableFrameLayout(Context context) {
        this(context, null);
    }

    public MaskableFrameLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MaskableFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.MaskableLayout, defStyleAttr, 0);
        // The enum values of porterduffxfermode are the PorterDuff.Mode ordinals.
        setPorterDuffXferMode(PorterDuff.Mode.values()[a.getInt(R.styleable.MaskableLayout_porterduffxfermode,
                PorterDuff.Mode.DST_IN.ordinal())]);
        maskPaint.setAntiAlias(a.getBoolean(R.styleable.MaskableLayout_anti_aliasing, true));
        mask = a.getDrawable(R.styleable.MaskableLayout_mask);
        a.recycle();
    }

    public void setPorterDuffXferMode(PorterDuff.Mode mode) {
        maskPaint.setXfermode(new PorterDuffXfermode(mode));
        invalidate();
    }

    public void setMask(int drawableRes) {
        setMask(ContextCompat.getDrawable(getContext(), drawableRes));
    }

    public void setMask(Drawable drawable) {
        mask = drawable;
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        if (mask == null) {
            super.dispatchDraw(canvas);
            return;
        }
        int saved = canvas.saveLayer(null, null);
        super.dispatchDraw(canvas);
        // The mask goes into its own layer, which is composited onto the children's layer with
        // maskPaint's mode when it is restored.
        canvas.saveLayer(null, maskPaint);
        mask.setBounds(0, 0, getWidth(), getHeight());
        mask.draw(canvas);
        canvas.restoreToCount(saved);
    }
}
