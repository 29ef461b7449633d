/*
 * Crop screen for setting a wallpaper. onCreate decodes the source and rotates it upright, and
 * CropView lets the user slide a fixed-aspect frame over it. The confirm button runs saveCrop,
 * which shows a progress dialog and hands writeAndApply to a background thread through
 * CropUtils.ProgressTask. The outcome is posted back to the main thread through handler, where the
 * activity result is set and the activity finishes. The bitmap field is written only in onCreate
 * and read later by both the view and the save thread.
 */
package free.pastel.icons.ddt.core.wallpaper.crop;

import android.app.ProgressDialog;
import android.app.WallpaperManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Toast;

import free.pastel.icons.ddt.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Shows the image of the intent's data with a movable frame of the aspect_x:aspect_y aspect. The
 * confirm button crops to the frame, scales down to at most max_x by max_y, writes the result to
 * the output URI and sets it as the device wallpaper. Cancel leaves everything unchanged.
 */
public class CropImageActivity extends ProgressHost {
    /**
     * Created on the main thread, so anything posted through it runs there; the save thread uses
     * it to hand back its outcome.
     */
    private final Handler handler = new Handler();
    private Uri outputUri;
    /**
     * Zero, the default when an extra is missing, switches off the scale-down in writeAndApply.
     */
    private int maxX, maxY;
    private Bitmap bitmap;
    private CropView cropView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_crop);

        Intent intent = getIntent();
        outputUri = intent.getParcelableExtra("output");
        maxX = intent.getIntExtra("max_x", 0);
        maxY = intent.getIntExtra("max_y", 0);

        // A null file from CropUtils.getFileFromUri is handled by decode, which then returns null.
        File source = CropUtils.getFileFromUri(getContentResolver(), intent.getData());
        bitmap = decode(source);
        // A null bitmap covers both an unreadable file and data that BitmapFactory can't decode;
        // the screen cancels before any view is set up.
        if (bitmap == null) {
            Toast.makeText(this, R.string.crop_failed, Toast.LENGTH_SHORT).show();
            setResult(RESULT_CANCELED);
            finish();
            // The return is needed because finish doesn't stop onCreate; without it, the code
            // below would use a null bitmap.
            return;
        }
        // The EXIF rotation is applied to the pixels, so the frame and the saved crop match the
        // upright image; for example, a 4000x3000 image with rotation 90 becomes 3000x4000.
        int rotation = CropUtils.getExifRotation(source);
        if (rotation != 0) {
            Matrix matrix = new Matrix();
            matrix.postRotate(rotation);
            // The filter flag smooths the rotated pixels, and the new bitmap replaces the decoded
            // one.
            bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        }

        cropView = (CropView) findViewById(R.id.crop_image);
        // Missing aspect extras arrive as 0, which setImage treats as no fixed aspect.
        cropView.setImage(bitmap, intent.getIntExtra("aspect_x", 0), intent.getIntExtra("aspect_y", 0));

        findViewById(R.id.crop_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(RESULT_CANCELED);
                finish();
            }
        });
        findViewById(R.id.crop_done).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Disabling the button keeps a second tap from starting a second save thread.
                v.setEnabled(false);
                // The rect is taken on the main thread at the moment of the tap, so later drags
                // can't change what the thread crops.
                saveCrop(cropView.getCropRect());
            }
        });
    }

    private static Bitmap decode(File source) {
        if (source == null) {
            return null;
        }
        // Declared before the try so that the finally block can reach it.
        InputStream in = null;
        try {
            in = new FileInputStream(source);
            return BitmapFactory.decodeStream(in);
        } catch (IOException e) {
            return null;
        } finally {
            CropUtils.closeQuietly(in);
        }
    }

    private void saveCrop(final Rect rect) {
        // The dialog is indeterminate and can't be cancelled, so the user can't dismiss it while
        // the file is being written.
        ProgressDialog dialog = ProgressDialog.show(this, null, getString(R.string.crop_saving), true, false);
        Runnable save = new Runnable() {
            @Override
            public void run() {
                final boolean saved = writeAndApply(rect);
                // Posting back is required because setResult, Toast and finish belong on the main
                // thread, not on the save thread.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (saved) {
                            // On success the caller receives the output URI as the result data.
                            setResult(RESULT_OK, new Intent().setData(outputUri));
                        } else {
                            Toast.makeText(CropImageActivity.this, R.string.crop_failed, Toast.LENGTH_SHORT).show();
                            setResult(RESULT_CANCELED);
                        }
                        finish();
                    }
                });
            }
        };
        // The work runs on a new thread wrapped in CropUtils.ProgressTask, which receives this
        // host, the dialog and the handler along with it.
        new Thread(new CropUtils.ProgressTask(this, save, dialog, handler)).start();
    }

    /**
     * The wallpaper is set only after the output file was written, so a failed write leaves the
     * device wallpaper as it was.
     */
    private boolean writeAndApply(Rect rect) {
        // Crops in image pixels straight from the rect; for example, rect (100, 50, 1180, 770)
        // gives a 1080x720 bitmap.
        Bitmap cropped = Bitmap.createBitmap(bitmap, rect.left, rect.top, rect.width(), rect.height());
        // The crop is scaled down only when both limits are set and it exceeds one of them, and
        // the smaller ratio keeps its aspect. For example, a 2000x1000 crop with limits 1080x1920
        // gives ratios 0.54 and 1.92 and ends at 1080x540. A crop that is already small enough is
        // never enlarged.
        if (maxX > 0 && maxY > 0 && (cropped.getWidth() > maxX || cropped.getHeight() > maxY)) {
            float scale = Math.min(maxX / (float) cropped.getWidth(), maxY / (float) cropped.getHeight());
            cropped = Bitmap.createScaledBitmap(cropped, Math.round(cropped.getWidth() * scale),
                    Math.round(cropped.getHeight() * scale), true);
        }
        OutputStream out = null;
        try {
            File outputFile = CropUtils.getFileFromUri(getContentResolver(), outputUri);
            // A file path is written directly; otherwise the content resolver opens a stream for
            // the URI.
            out = outputFile != null ? new FileOutputStream(outputFile) : getContentResolver().openOutputStream(outputUri);
            // PNG is lossless, so the quality value of 100 has no effect on the output.
            cropped.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.flush();
            // setBitmap can throw IOException, which lands in the same catch and reports failure
            // even though the file has already been written.
            WallpaperManager.getInstance(this).setBitmap(cropped);
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            // The stream is closed on both the success path and the failure path.
            CropUtils.closeQuietly(out);
        }
    }

    /**
     * Draws the image fitted into the view and the crop frame over it; dragging moves the frame
     * inside the image. The frame is kept in image pixels.
     */
    public static final class CropView extends View {
        private final Paint imagePaint = new Paint(Paint.FILTER_BITMAP_FLAG);
        private final Paint shadePaint = new Paint();
        private final Paint framePaint = new Paint();
        /**
         * The frame is held in image pixels; onDraw maps it into view coordinates using scale()
         * and the centring offset.
         */
        private final RectF crop = new RectF();
        private Bitmap image;
        /**
         * Pointer position from the previous touch event, so each move is measured from the last
         * event.
         */
        private float lastX, lastY;

        public CropView(Context context, AttributeSet attrs) {
            super(context, attrs);
            // An alpha of 0x99 (153 of 255) darkens the area outside the frame at about 60%
            // opacity.
            shadePaint.setColor(0x99000000);
            framePaint.setColor(Color.WHITE);
            framePaint.setStyle(Paint.Style.STROKE);
            // Two density-independent pixels, for example 6 px on a density-3 screen.
            framePaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
        }

        /**
         * Starts with the largest frame of the aspect, centred; without an aspect the frame is
         * the whole image.
         */
        void setImage(Bitmap image, int aspectX, int aspectY) {
            this.image = image;
            float width = image.getWidth();
            float height = image.getHeight();
            if (aspectX > 0 && aspectY > 0) {
                // Cross-multiplying compares the aspects without dividing, and since width is a
                // float no int overflow can occur. For example, a 4000x3000 image with aspect 9:16
                // has 4000*16 > 3000*9, so width becomes 3000*9/16 = 1687.5 and the centred left
                // edge is 1156.25.
                if (width * aspectY > height * aspectX) {
                    width = height * aspectX / aspectY;
                } else {
                    height = width * aspectY / aspectX;
                }
            }
            float left = (image.getWidth() - width) / 2;
            float top = (image.getHeight() - height) / 2;
            // Frame edges can be fractional; getCropRect rounds them.
            crop.set(left, top, left + width, top + height);
            invalidate();
        }

        Rect getCropRect() {
            Rect rect = new Rect();
            // Each edge is rounded to the nearest integer, so 1156.25 becomes 1156 and 2843.75
            // becomes 2844.
            crop.round(rect);
            return rect;
        }

        private float scale() {
            // The smaller ratio makes the whole image fit in the view; a 3000x4000 image in a
            // 1080x1920 view gives min(0.36, 0.48) = 0.36.
            return Math.min(getWidth() / (float) image.getWidth(), getHeight() / (float) image.getHeight());
        }

        @Override
        protected void onDraw(Canvas canvas) {
            if (image == null) {
                return;
            }
            float scale = scale();
            // The fitted image is centred, so one offset is zero and the other is half the
            // leftover space; with scale 0.36, the example image is drawn 1080x1440 with top at
            // 240.
            float left = (getWidth() - image.getWidth() * scale) / 2;
            float top = (getHeight() - image.getHeight() * scale) / 2;
            RectF shown = new RectF(left, top, left + image.getWidth() * scale, top + image.getHeight() * scale);
            RectF frame = new RectF(left + crop.left * scale, top + crop.top * scale,
                    left + crop.right * scale, top + crop.bottom * scale);
            canvas.drawBitmap(image, null, shown, imagePaint);
            // Four shade strips cover the image outside the frame: full width above and below, and
            // frame height on each side, so no area is darkened twice.
            canvas.drawRect(shown.left, shown.top, shown.right, frame.top, shadePaint);
            canvas.drawRect(shown.left, frame.bottom, shown.right, shown.bottom, shadePaint);
            canvas.drawRect(shown.left, frame.top, frame.left, frame.bottom, shadePaint);
            canvas.drawRect(frame.right, frame.top, shown.right, frame.bottom, shadePaint);
            canvas.drawRect(frame, framePaint);
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            if (image == null) {
                // Returning false before an image is set leaves the touch unhandled.
                return false;
            }
            if (event.getActionMasked() == MotionEvent.ACTION_MOVE) {
                float scale = scale();
                // Dividing by scale turns the finger's movement in view pixels into image pixels;
                // with scale 0.36, a 36 px drag moves the frame 100 image pixels.
                float dx = (event.getX() - lastX) / scale;
                float dy = (event.getY() - lastY) / scale;
                // The frame stops at the image's edges.
                dx = Math.max(-crop.left, Math.min(image.getWidth() - crop.right, dx));
                dy = Math.max(-crop.top, Math.min(image.getHeight() - crop.bottom, dy));
                // offset moves the frame without resizing it, so the aspect chosen in setImage is
                // kept.
                crop.offset(dx, dy);
                invalidate();
            }
            // The position is recorded on every event, including DOWN, so the first MOVE is
            // measured from where the finger landed.
            lastX = event.getX();
            lastY = event.getY();
            // Consuming DOWN is what makes the view receive the MOVE events that follow.
            return true;
        }
    }
}
