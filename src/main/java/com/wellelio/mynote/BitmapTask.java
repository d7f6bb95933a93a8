/*
 * Decodes an image file on a background thread at a reduced size and shows it in an ImageView on
 * the UI thread. A first decode reads only the dimensions. calculateSize turns them into a
 * power-of-two sample factor for a 150 by 150 target, and a second decode produces the smaller
 * bitmap.
 */
package com.wellelio.mynote;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.widget.ImageView;

import java.io.File;
import java.lang.ref.WeakReference;

class BitmapTask extends AsyncTask<File, Void, Bitmap> {

    // 使用 WeakReference 確保 ImageView 可以被適當的回收
    private final WeakReference<ImageView> imgRef;
    public BitmapTask(ImageView imgPic) {
        imgRef = new WeakReference<ImageView>(imgPic);
    }

    @Override
    protected Bitmap doInBackground(File... params) {
        // 參數來源為 File 的陣列
        File file = params[0];
        // 設為 true 表示只解析圖檔大小
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // With inJustDecodeBounds set, this call returns no bitmap and only fills outWidth and
        // outHeight.
        BitmapFactory.decodeFile(file.getPath(), options);
        // 計算縮放大小
        options.inSampleSize = calculateSize(options, 150, 150);
        // 設為 false 解碼圖檔
        options.inJustDecodeBounds = false;
        // 解碼圖檔變為 Bitmap 物件
        return BitmapFactory.decodeFile(file.getPath(), options);
    }

    private static int calculateSize(BitmapFactory.Options options,
            int reqWidth, int reqHeight)
    {
        // 取得影像的尺寸
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;

        // Example 1200 by 800: the halves are 600 and 400, and the factor goes 1, 2, 4, stopping
        // when 600/4 is no longer above 150. That gives a 300 by 200 bitmap, still at least the
        // requested size.
        if (height > reqHeight || width > reqWidth) {
            // 找出最接近原圖寬高且為 2 的次方值的尺寸
            final int halfHeight = height / 2;
            final int halfWidth = width / 2;
            while ((halfHeight / inSampleSize) > reqHeight
                    && (halfWidth / inSampleSize) > reqWidth)
            {
                inSampleSize *= 2;
            }
        }
        return inSampleSize;
    }

    @Override
    protected void onPostExecute(Bitmap result) {
        // 設置縮放後的圖片
        if (imgRef != null && result != null) {
            // The view may have been collected during decoding; in that case the result is
            // dropped.
            final ImageView img = imgRef.get();
            if (img != null) {
                img.setImageBitmap(result);
            }
        }
    }
}
