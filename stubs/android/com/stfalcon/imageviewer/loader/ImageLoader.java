// Stand-in for StfalconImageViewer's image loader (com.stfalcon.imageviewer, not served).
package com.stfalcon.imageviewer.loader;

import android.widget.ImageView;

public interface ImageLoader<T> {
    void loadImage(ImageView imageView, T image);
}
