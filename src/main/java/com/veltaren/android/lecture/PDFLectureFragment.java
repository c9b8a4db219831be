/*
 * Renders the first page of the PDF at the file path given as content into an ImageView. On any
 * error the failure is logged, and an empty view is still returned with its click listener.
 */
package com.veltaren.android.lecture;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.pdf.PdfRenderer;
import android.os.ParcelFileDescriptor;
import android.view.View;
import android.widget.ImageView;

import com.veltaren.android.helper.L;

import java.io.File;

import unnamed.PdfLectureClickListener;

public class PDFLectureFragment extends LectureFragment {
    @Override
    protected View createContentView(Context context, String content) {
        ImageView pageView = new ImageView(context);
        try (PdfRenderer renderer = new PdfRenderer(ParcelFileDescriptor.open(new File(content), ParcelFileDescriptor.MODE_READ_ONLY));
             PdfRenderer.Page page = renderer.openPage(0)) {
            Bitmap bitmap = Bitmap.createBitmap(page.getWidth(), page.getHeight(), Bitmap.Config.ARGB_8888);
            // render draws onto the bitmap as it is, so the white fill gives transparent page
            // areas a background.
            bitmap.eraseColor(Color.WHITE);
            page.render(bitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY);
            pageView.setImageBitmap(bitmap);
        } catch (Exception e) {
            L.e(e);
        }
        pageView.setOnClickListener(new PdfLectureClickListener(this));
        return pageView;
    }
}
