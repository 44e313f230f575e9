/*
 * Reads images from content Uris, streams or bitmaps, shrinks them with BitmapFactory's
 * inSampleSize, and optionally re-encodes them as JPEG and Base64. The Uri methods decode in two
 * passes. A bounds-only pass learns the size, and a second pass decodes with the chosen sample
 * size. Each pass opens a fresh stream from the ContentResolver because a consumed stream cannot
 * be rewound. When the stream decode returns null, the methods fall back to reading every byte
 * with getBytes and decoding the array.
 */
package com.mirero.smilewall.util.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Base64;

import com.mirero.smilewall.util.common.Log;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

public class ImageUtils {

	/**
	 * Reads the file-system path from the DATA column of the first row; the cursor comes from
	 * managedQuery, so the activity manages its lifecycle.
	 */
	public static String getImagePath(Activity act, Uri uri) {
		String[] proj = { MediaStore.Images.Media.DATA };
		Cursor actualimagecursor = act.managedQuery(uri, proj, null, null, null);
		int actual_image_column_index = actualimagecursor
				.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
		actualimagecursor.moveToFirst();
		String img_path = actualimagecursor
				.getString(actual_image_column_index);
		// Cuts the four characters "/mnt", so "/mnt/sdcard/a.jpg" becomes "/sdcard/a.jpg".
		if (img_path.startsWith("/mnt"))
			img_path = img_path.substring(4);
		return img_path;
	}

	/**
	 * Copies the bytes behind the Uri to path unchanged, 1 KB at a time, overwriting any existing
	 * file.
	 */
	public static void copyImage(Context context, Uri uri, String path)
			throws Exception {
		ContentResolver cr = context.getContentResolver();
		InputStream is = cr.openInputStream(uri);
		FileOutputStream fos = new FileOutputStream(path);
		int len;
		byte buf[] = new byte[1024];
		while ((len = is.read(buf)) > 0)
			fos.write(buf, 0, len);
		fos.flush();
		fos.close();
		is.close();
	}

	/**
	 * Writes the bitmap as JPEG at quality 100 whatever its source format; the bitmap itself is
	 * left to the caller.
	 */
	public static void copyImage(Bitmap bitmap, String path) throws Exception {
		FileOutputStream fos = new FileOutputStream(path);
		bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
		fos.flush();
		fos.close();
	}

	/**
	 * Decodes each image at full size; Uris that fail both decodes are dropped, so the result can
	 * be shorter than list and positions need not match.
	 */
	public static ArrayList<Bitmap> batchGenerateBitmap(Context context,
			ArrayList<Uri> list) throws Exception {
		ArrayList<Bitmap> bitmaps = new ArrayList<Bitmap>();
		ContentResolver cr = context.getContentResolver();
		for (Uri uri : list) {
			Bitmap bitmap = BitmapFactory
					.decodeStream(cr.openInputStream(uri));
			if (bitmap == null) {
				byte[] bytes = getBytes(cr.openInputStream(uri));
				bitmap = BitmapFactory
						.decodeByteArray(bytes, 0, bytes.length);
			}
			if (bitmap != null)
				bitmaps.add(bitmap);
		}

		return bitmaps;
	}

	@SuppressLint("NewApi")
	public static String compressImage2Base64(Context context, Uri uri,
			int maxWidth) throws Exception {
		String base64Data = null;

		ContentResolver cr = context.getContentResolver();
		BitmapFactory.Options newOpts = new BitmapFactory.Options();

		newOpts.inJustDecodeBounds = true;

		Bitmap bitmap = BitmapFactory.decodeStream(cr.openInputStream(uri),
				null, newOpts);

		int w = newOpts.outWidth;

		// Integer division picks the sample: width 3000 with maxWidth 800 gives 3, which the
		// decoder rounds down to a power of two, 2, for a 1500-pixel-wide result. Any width below
		// maxWidth gives 0, which is treated as 1, and a maxWidth of 0 throws ArithmeticException.
		newOpts.inSampleSize = w / maxWidth;

		Log.log("ImageUtils", "inSampleSize-宽比-" + (w / maxWidth));

		Log.log("ImageUtils", "outMimeType-" + newOpts.outMimeType);

		newOpts.inJustDecodeBounds = false;
		// RGB_565 stores 2 bytes per pixel instead of 4 for ARGB_8888 and keeps no alpha, halving
		// the decoded image's memory.
		newOpts.inPreferredConfig = Bitmap.Config.RGB_565;

		bitmap = BitmapFactory.decodeStream(cr.openInputStream(uri), null,
				newOpts);
		if (bitmap == null) {
			byte[] bytes = getBytes(cr.openInputStream(uri));
			bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length,
					newOpts);
		}
		if (bitmap != null) {
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			// Quality 100 keeps JPEG loss low, so the string's size comes mainly from the sampled
			// dimensions; Base64.DEFAULT wraps the output into lines.
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
			base64Data = Base64.encodeToString(baos.toByteArray(),
					Base64.DEFAULT);
			Log.log("ImageUtils", "图片宽度--" + bitmap.getWidth());
			Log.log("ImageUtils", "图片高度--" + bitmap.getHeight());
			try {
				Log.log("ImageUtils", "图片大小--" + bitmap.getByteCount() + "B");
			} catch (Exception e) {
				Log.log("ImageUtils", e);
			}
			// The bitmap is recycled once encoded, so only the string leaves this method; null is
			// returned when both decodes fail.
			bitmap.recycle();
			baos.close();
			Log.log("ImageUtils", "batchCompressImage2Base64-图片转换完成-uri:"
					+ uri.toString());
		} else {
			Log.log("ImageUtils", "batchCompressImage2Base64-图片转换失败-uri:"
					+ uri.toString());
		}

		return base64Data;
	}

	@SuppressLint("NewApi")
	public static String compressImage2Base64(Context context, Uri uri,
			int maxWidth, int maxHeight) throws Exception {
		String base64Data = null;

		ContentResolver cr = context.getContentResolver();
		BitmapFactory.Options newOpts = new BitmapFactory.Options();

		newOpts.inJustDecodeBounds = true;

		Bitmap bitmap = BitmapFactory.decodeStream(cr.openInputStream(uri),
				null, newOpts);
		int w = newOpts.outWidth;
		int h = newOpts.outHeight;

		// Averages the two ratios, so the limits are not hard. For 4000x3000 against 800x600,
		// (5+5)/2 = 5, which the decoder rounds to 4, giving 1000x750. For 4000x1000 against
		// 800x800, (5+1)/2 = 3, which rounds to 2 and leaves 2000 pixels of width.
		newOpts.inSampleSize = (w / maxWidth + h / maxHeight) / 2;

		// Logs only the width ratio, not the averaged sample size actually used.
		Log.log("ImageUtils", "inSampleSize-宽比-" + (w / maxWidth));

		newOpts.inJustDecodeBounds = false;
		newOpts.inPreferredConfig = Bitmap.Config.RGB_565;

		bitmap = BitmapFactory.decodeStream(cr.openInputStream(uri), null,
				newOpts);
		if (bitmap == null) {
			byte[] bytes = getBytes(cr.openInputStream(uri));
			bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length,
					newOpts);
		}
		if (bitmap != null) {
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
			base64Data = Base64.encodeToString(baos.toByteArray(),
					Base64.DEFAULT);
			Log.log("ImageUtils", "图片宽度--" + bitmap.getWidth());
			Log.log("ImageUtils", "图片高度--" + bitmap.getHeight());
			try {
				Log.log("ImageUtils", "图片大小--" + bitmap.getByteCount() + "B");
			} catch (Exception e) {
				Log.log("ImageUtils", e);
			}
			bitmap.recycle();
			baos.close();
			Log.log("ImageUtils", "batchCompressImage2Base64-图片转换完成-uri:"
					+ uri.toString());
		} else {
			Log.log("ImageUtils", "batchCompressImage2Base64-图片转换失败-uri:"
					+ uri.toString());
		}

		return base64Data;
	}

	/**
	 * Runs the steps of the two-limit compressImage2Base64 for each Uri; failed images are logged
	 * and skipped, so the list can be shorter than the input.
	 */
	@SuppressLint("NewApi")
	public static ArrayList<String> batchCompressImage2Base64(Context context,
			ArrayList<Uri> list, int maxWidth, int maxHeight) throws Exception {
		ArrayList<String> base64List = new ArrayList<String>();
		ContentResolver cr = context.getContentResolver();
		BitmapFactory.Options newOpts = new BitmapFactory.Options();
		for (Uri uri : list) {
			// One Options object serves every Uri; the bounds flag and sample size are set again
			// on each turn so nothing from the previous image carries over.
			newOpts.inJustDecodeBounds = true;

			Bitmap bitmap = BitmapFactory.decodeStream(cr.openInputStream(uri),
					null, newOpts);
			int w = newOpts.outWidth;
			int h = newOpts.outHeight;

			newOpts.inSampleSize = (w / maxWidth + h / maxHeight) / 2;

			newOpts.inJustDecodeBounds = false;
			newOpts.inPreferredConfig = Bitmap.Config.RGB_565;

			bitmap = BitmapFactory.decodeStream(cr.openInputStream(uri), null,
					newOpts);
			if (bitmap == null) {
				byte[] bytes = getBytes(cr.openInputStream(uri));
				bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length,
						newOpts);
			}
			if (bitmap != null) {
				ByteArrayOutputStream baos = new ByteArrayOutputStream();
				bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
				base64List.add(Base64.encodeToString(baos.toByteArray(),
						Base64.DEFAULT));
				Log.log("ImageUtils", "图片宽度--" + bitmap.getWidth());
				Log.log("ImageUtils", "图片高度--" + bitmap.getHeight());
				try {
					Log.log("ImageUtils", "图片大小--" + bitmap.getByteCount() + "B");
				} catch (Exception e) {
					Log.log("ImageUtils", e);
				}
				bitmap.recycle();
				baos.close();
				Log.log("ImageUtils",
						"batchCompressImage2Base64-图片转换完成-uri:" + uri.toString());
			} else {
				Log.log("ImageUtils",
						"batchCompressImage2Base64-图片转换失败-uri:" + uri.toString());
			}
		}
		return base64List;
	}

	/**
	 * Same sampling as batchCompressImage2Base64 but returns the decoded bitmaps unrecycled, so
	 * the caller owns them and their memory.
	 */
	public static ArrayList<Bitmap> batchCompressImage(Context context,
			ArrayList<Uri> list, int maxWidth, int maxHeight) throws Exception {
		ArrayList<Bitmap> bitmaps = new ArrayList<Bitmap>();

		ContentResolver cr = context.getContentResolver();
		BitmapFactory.Options newOpts = new BitmapFactory.Options();
		for (Uri uri : list) {
			newOpts.inJustDecodeBounds = true;

			Bitmap bitmap = BitmapFactory.decodeStream(cr.openInputStream(uri),
					null, newOpts);
			int w = newOpts.outWidth;
			int h = newOpts.outHeight;

			newOpts.inSampleSize = (w / maxWidth + h / maxHeight) / 2;

			newOpts.inJustDecodeBounds = false;
			newOpts.inPreferredConfig = Bitmap.Config.RGB_565;

			bitmap = BitmapFactory.decodeStream(cr.openInputStream(uri), null,
					newOpts);
			if (bitmap == null) {
				byte[] bytes = getBytes(cr.openInputStream(uri));
				bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length,
						newOpts);
			}
			if (bitmap != null)
				bitmaps.add(bitmap);
		}
		return bitmaps;
	}

	/**
	 * Single-Uri form of the averaged sampling that returns null when neither decode succeeds.
	 */
	public static Bitmap compressImage(Context context, Uri uri, int maxWidth,
			int maxHeight) throws Exception {
		Bitmap bitmap = null;

		ContentResolver cr = context.getContentResolver();
		BitmapFactory.Options newOpts = new BitmapFactory.Options();

		newOpts.inJustDecodeBounds = true;
		// This pass only fills outWidth and outHeight, so its return value is not kept.
		BitmapFactory.decodeStream(cr.openInputStream(uri), null, newOpts);
		int w = newOpts.outWidth;
		int h = newOpts.outHeight;

		newOpts.inSampleSize = (w / maxWidth + h / maxHeight) / 2;

		newOpts.inJustDecodeBounds = false;
		newOpts.inPreferredConfig = Bitmap.Config.RGB_565;

		bitmap = BitmapFactory.decodeStream(cr.openInputStream(uri), null,
				newOpts);
		if (bitmap == null) {
			byte[] bytes = getBytes(cr.openInputStream(uri));
			bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length,
					newOpts);
		}

		return bitmap;
	}

	/**
	 * Uses the same averaged sample rule as the Uri overload. The stream passed in is read once
	 * (and closed); every pass reads its bytes from the start.
	 */
	public static Bitmap compressImage(InputStream is, int maxWidth,
			int maxHeight) throws Exception {
		Bitmap bitmap = null;

		BitmapFactory.Options newOpts = new BitmapFactory.Options();
		is = new ByteArrayInputStream(getBytes(is));

		newOpts.inJustDecodeBounds = true;
		BitmapFactory.decodeStream(is, null, newOpts);
		int w = newOpts.outWidth;
		int h = newOpts.outHeight;

		newOpts.inSampleSize = (w / maxWidth + h / maxHeight) / 2;

		newOpts.inJustDecodeBounds = false;
		newOpts.inPreferredConfig = Bitmap.Config.RGB_565;

		is.reset();
		bitmap = BitmapFactory.decodeStream(is, null, newOpts);
		if (bitmap == null) {
			is.reset();
			byte[] bytes = getBytes(is);
			bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length,
					newOpts);
		}

		return bitmap;
	}

	/**
	 * Encodes to JPEG in memory and decodes again with the sample size. The size is read straight
	 * from the bitmap, so no bounds pass is needed. The input bitmap is not recycled, and there is
	 * no fallback when the decode returns null.
	 */
	public static Bitmap compressImage(Bitmap bitmap, int maxWidth,
			int maxHeight) throws Exception {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
		ByteArrayInputStream isBm = new ByteArrayInputStream(baos.toByteArray());
		BitmapFactory.Options newOpts = new BitmapFactory.Options();

		int w = bitmap.getWidth();
		int h = bitmap.getHeight();

		newOpts.inSampleSize = (w / maxWidth + h / maxHeight) / 2;

		newOpts.inJustDecodeBounds = false;
		newOpts.inPreferredConfig = Bitmap.Config.RGB_565;

		bitmap = BitmapFactory.decodeStream(isBm, null, newOpts);

		return bitmap;
	}

	/**
	 * Lossy round trip: JPEG at quality percent (0 to 100), then decoded back at the same pixel
	 * dimensions, so only image detail changes.
	 */
	public static Bitmap compressImage(Bitmap image, int percent)
			throws IOException {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		image.compress(Bitmap.CompressFormat.JPEG, percent, baos);
		ByteArrayInputStream isBm = new ByteArrayInputStream(baos.toByteArray());
		Bitmap bitmap = BitmapFactory.decodeStream(isBm);
		if (bitmap == null) {
			byte[] bytes = getBytes(isBm);
			bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
		}
		return bitmap;
	}

	/**
	 * Reads to end of stream in 1 KB chunks and closes it, so a caller cannot read that stream
	 * again; an empty stream yields an empty array.
	 */
	public static byte[] getBytes(InputStream is) throws IOException {

		ByteArrayOutputStream outStream = new ByteArrayOutputStream();
		byte[] buffer = new byte[1024];
		int len = 0;
		while ((len = is.read(buffer)) != -1) {
			outStream.write(buffer, 0, len);
		}
		is.close();
		return outStream.toByteArray();
	}
}
