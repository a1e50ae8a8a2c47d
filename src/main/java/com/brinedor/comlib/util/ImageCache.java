package com.brinedor.comlib.util;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;

public  class ImageCache {


    /**
     * This is shared static state, so changing it affects every user of this class.
     */
    public static Bitmap.CompressFormat compressFormat = Bitmap.CompressFormat.JPEG;

	public static String thumbnailDirName = "fotoablethumbnaildir";


    /**
     * A simple non-UI Fragment that is retained over configuration changes.
     */
    public static class RetainFragment extends Fragment {


        /**
         * Empty constructor as per the Fragment documentation
         */
        public RetainFragment() {}

        /**
         * The retained instance survives configuration changes, so whatever it holds outlives the
         * activity that created it.
         */
        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);

            // Make sure this Fragment is retained over a configuration change
            setRetainInstance(true);
        }


    }


}
