/*
 * Helpers for the crop flow. They close resources quietly, read a JPEG's EXIF rotation, and map a
 * file or content Uri to a local File. ProgressTask registers itself with its ProgressHost when
 * built and runs a wrapped Runnable. When that work ends, it posts a cleanup to the given Handler,
 * which unregisters it and dismisses its dialog.
 */
package free.pastel.icons.ddt.core.wallpaper.crop;

import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.database.Cursor;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Handler;
import android.provider.MediaStore;
import android.provider.MediaStore.MediaColumns;
import android.text.TextUtils;

import java.io.Closeable;
import java.io.File;
import java.io.IOException;

final class CropUtils {

	/**
	 * Every Throwable from close is swallowed, so this can be used in finally blocks; a null
	 * argument does nothing.
	 */
	public static void closeQuietly(Closeable closeable) {
		try {
			if (closeable != null)
				closeable.close();
		} catch (Throwable e) {/**ignored */}
	}

	public static int getExifRotation(File imageFile) {
		if (imageFile != null) {
			try {
				ExifInterface exif = new ExifInterface(imageFile.getAbsolutePath());
				// A missing tag reads as ORIENTATION_UNDEFINED and reaches the default branch, as
				// do flip and transpose values; for example, ROTATE_270 returns 270.
				int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_UNDEFINED);
				switch (orientation) {
				case ExifInterface.ORIENTATION_ROTATE_90:
					return 90;

				case ExifInterface.ORIENTATION_ROTATE_180:
					return 180;

				case ExifInterface.ORIENTATION_ROTATE_270:
					return 270;

				default:
					break;
				}
			} catch (IOException e) {/**ignored */}
		}
		// Reached for a null file, an IOException, or any orientation besides the three plain
		// rotations.
		return 0;
	}

	public static File getFileFromUri(ContentResolver cr, Uri uri) {
		if (uri == null)
			return null;

		if ("file".equals(uri.getScheme())) {
			return new File(uri.getPath());

		} else if ("content".equals(uri.getScheme())) {
			String[] filePathColumn = { MediaStore.Images.ImageColumns.DATA, MediaColumns.DISPLAY_NAME };
			Cursor cursor = null;
			try {
				cursor = cr.query(uri, filePathColumn, null, null, null);
				if (cursor != null && cursor.moveToFirst()) {

					int columnIndex;
					// Uris from the gallery3d provider take the path from the display name column;
					// all others use the DATA column.
					if (uri.toString().startsWith("content://com.google.android.gallery3d"))
						columnIndex = cursor.getColumnIndex(MediaColumns.DISPLAY_NAME);
					else
						columnIndex = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);

					if (columnIndex != -1) {
						String filePath = cursor.getString(columnIndex);
						if (!TextUtils.isEmpty(filePath))
							return new File(filePath);
					}
				}
			} catch (SecurityException e) {/**ignored */
			} finally {
				// Runs on every path, including the early return and a swallowed
				// SecurityException, after which the method returns null.
				if (cursor != null)
					cursor.close();
			}
		}
		return null;
	}

	static final class ProgressTask extends ProgressHost.ProgressListener implements Runnable {
		final ProgressHost host;
		final ProgressDialog dialog;
		private final Runnable task;
		private final Handler handler;

		public ProgressTask(ProgressHost host, Runnable task, ProgressDialog dialog, Handler handler) {
			this.host = host;
			this.dialog = dialog;
			this.task = task;
			host.addListener(this);
			this.handler = handler;
		}

		@Override
		public final void run() {
			try {
				task.run();
			} finally {
				// Posted in finally, so the listener is removed and the dialog dismissed on the
				// Handler's thread even if the task throws.
				handler.post(finishRunnable);
			}
		}

		private final Runnable finishRunnable = new Runnable() {
			@Override
			public final void run() {
				host.removeListener(ProgressTask.this);
				if (dialog.getWindow() != null)
					dialog.dismiss();
			}
		};

		@Override
		public final void finish() {
			finishRunnable.run();
			// Runs the cleanup at once, then drops any pending post of it so the queue does not
			// run it a second time.
			handler.removeCallbacks(finishRunnable);
		}

		@Override
		public final void hideDialog() {
			dialog.hide();
		}

		@Override
		public final void showDialog() {
			dialog.show();
		}
	}
}
