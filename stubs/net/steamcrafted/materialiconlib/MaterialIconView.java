// Stands in for net.steamcrafted.materialiconlib.MaterialIconView of the material icon library
// (an ImageView that draws a Material Design icon), which no registry serves. Only the
// constructors are used; layouts give it its image through android:src.
package net.steamcrafted.materialiconlib;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class MaterialIconView extends ImageView {

    public MaterialIconView(Context context) {
        super(context);
    }

    public MaterialIconView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MaterialIconView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
