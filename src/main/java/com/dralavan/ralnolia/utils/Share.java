package com.dralavan.ralnolia.utils;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;

/**
 * Shares a picture of a view, with a line of text, to WhatsApp (type 9) or Facebook (type 18);
 * when that app is missing, to any app the user picks. The picture is saved to the device's
 * images first.
 */
public class Share {

    private static final String TAG = "Share";
    private static final int TYPE_FACEBOOK = 18;

    private Context mContext;
    private int mType;
    private String mContentTitle;

    public Share(Context context, int type, String contentTitle) {
        mContext = context;
        mType = type;
        mContentTitle = contentTitle;
    }

    public void shareDetails(View view, String text) {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        String path = MediaStore.Images.Media.insertImage(mContext.getContentResolver(), bitmap,
                mContentTitle, text);
        if (path == null) {
            Log.e(TAG, "Cannot save the picture of " + mContentTitle);
            return;
        }
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("image/*");
        intent.putExtra(Intent.EXTRA_STREAM, Uri.parse(path));
        intent.putExtra(Intent.EXTRA_SUBJECT, mContentTitle);
        intent.putExtra(Intent.EXTRA_TEXT, text);
        intent.setPackage(mType == TYPE_FACEBOOK ? "com.facebook.katana" : "com.whatsapp");
        if (intent.resolveActivity(mContext.getPackageManager()) == null) {
            intent.setPackage(null);
            intent = Intent.createChooser(intent, mContentTitle);
        }
        mContext.startActivity(intent);
    }
}
