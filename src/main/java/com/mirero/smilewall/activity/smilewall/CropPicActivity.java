/*
 * Loads one picture, cuts the centred square out of it and shows it; on confirm it writes that
 * square as a JPEG and passes the path to onPictureSaved, which subclasses override. A Uri picture
 * is decoded twice: first for its size, to pick a power-of-two sample factor, then for its pixels.
 * Camera shots are also rotated by their EXIF orientation. The cropped bitmap is the state shared
 * between initData, which fills it, and savePicture, which writes it.
 */
package com.mirero.smilewall.activity.smilewall;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;
import android.widget.ImageView;

import com.mirero.smilewall.AppContext;
import com.mirero.smilewall.BaseActivity;
import com.mirero.smilewall.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 裁剪图片: 把拍照或图库选择的图片从中间截成正方形, 确认后保存到{@link AppContext#APP_DIR}
 * <p>
 * 输入: data Uri 加 extra "flag"("1"拍照, "2"图库), 或者图库返回的extras(没有Uri时, 图片在 "data" 中)<br>
 * 带 extra "extra_need_crop_back" 时返回 RESULT_OK 和 {@link AppContext#TAG_PHOTO_PATH}; 否则打开上传页,
 * 上传成功后本页也返回 RESULT_OK
 */
public class CropPicActivity extends BaseActivity {

	/** 上传页的请求码 */
	private static final int REQUEST_CODE_UPLOAD = 1;
	/** 解码时缩小图片, 但短边不小于该值 */
	private static final int MIN_SIDE = 640;

	private ImageView imageView;
	/** 截好的正方形图片 */
	private Bitmap cropped;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 注册后上传笑脸时还未登录
		isNeedLogin = false;
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_crop_pic;
	}

	@Override
	protected void initView() {
		imageView = (ImageView) findViewById(R.id.CropImageView);
	}

	@Override
	protected void setListener() {
		findViewById(R.id.button_confirm).setOnClickListener(this);
		findViewById(R.id.button_back).setOnClickListener(this);
	}

	@Override
	protected void initData() {
		Bitmap source = loadPicture();
		if (source == null) {
			showMsgByToast("图片读取失败", true);
			return;
		}
		// side is the shorter edge and the offsets centre it, e.g. 800×600 gives side 600 with x
		// offset 100 and y offset 0.
		int side = Math.min(source.getWidth(), source.getHeight());
		cropped = Bitmap.createBitmap(source, (source.getWidth() - side) / 2, (source.getHeight() - side) / 2, side,
				side);
		imageView.setImageBitmap(cropped);
	}

	/**
	 * 读取要裁剪的图片, 读不到时返回null
	 */
	private Bitmap loadPicture() {
		Intent intent = getIntent();
		Uri uri = intent.getData();
		if (uri == null) {
			// 图库没有返回Uri, 图片在extras中
			return (Bitmap) intent.getParcelableExtra("data");
		}

		try {
			BitmapFactory.Options opts = new BitmapFactory.Options();
			// The first pass fills only outWidth and outHeight and allocates no pixels.
			opts.inJustDecodeBounds = true;
			decode(uri, opts);
			opts.inSampleSize = 1;
			// Doubles the factor while the next halving keeps the short side at least MIN_SIDE;
			// e.g. for 3000×4000, 3000/2=1500 and 3000/4=750 pass but 3000/8=375 fails, so
			// inSampleSize is 4 and the short side decodes to 750.
			while (Math.min(opts.outWidth, opts.outHeight) / (opts.inSampleSize * 2) >= MIN_SIDE) {
				opts.inSampleSize *= 2;
			}
			// Must be reset, or the second decode would again return no bitmap.
			opts.inJustDecodeBounds = false;
			Bitmap bitmap = decode(uri, opts);

			// 相机拍的照片按拍摄方向转正
			if (bitmap != null && "1".equals(intent.getStringExtra("flag"))) {
				// EXIF is read from the Uri's path used as a file path; if that read throws, the
				// catch below turns the whole load into null.
				bitmap = rotateByExif(bitmap, uri.getPath());
			}
			return bitmap;
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}

	private Bitmap decode(Uri uri, BitmapFactory.Options opts) throws IOException {
		// openInputStream can throw FileNotFoundException, an IOException that reaches
		// loadPicture's catch.
		InputStream in = getContentResolver().openInputStream(uri);
		try {
			return BitmapFactory.decodeStream(in, null, opts);
		} finally {
			// Closed in finally so each decode pass releases its stream even when decoding throws.
			in.close();
		}
	}

	private Bitmap rotateByExif(Bitmap bitmap, String path) throws IOException {
		int orientation = new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION,
				ExifInterface.ORIENTATION_NORMAL);
		int degrees = 0;
		if (orientation == ExifInterface.ORIENTATION_ROTATE_90) {
			degrees = 90;
		} else if (orientation == ExifInterface.ORIENTATION_ROTATE_180) {
			degrees = 180;
		} else if (orientation == ExifInterface.ORIENTATION_ROTATE_270) {
			degrees = 270;
		}
		// Any other orientation value, including the mirrored ones, leaves the bitmap unrotated.
		if (degrees == 0) {
			return bitmap;
		}
		Matrix matrix = new Matrix();
		matrix.postRotate(degrees);
		// Rotating by 90 or 270 swaps width and height; the true flag filters the rotated pixels.
		return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
	}

	/**
	 * 保存截好的图片, 然后交给{@link #onPictureSaved(String)}
	 */
	private void savePicture() {
		// The millisecond timestamp in the name keeps saves made at different times from
		// overwriting each other.
		File file = new File(AppContext.APP_DIR, "crop_" + System.currentTimeMillis() + ".jpg");
		// The mkdirs result is ignored; if the directory cannot be made, the FileOutputStream
		// below throws and the failure toast is shown.
		file.getParentFile().mkdirs();
		try {
			FileOutputStream out = new FileOutputStream(file);
			try {
				cropped.compress(Bitmap.CompressFormat.JPEG, 90, out);
			} finally {
				out.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
			showToast("图片保存失败");
			return;
		}
		// Reached only after the stream closed without error, so the file is complete when its
		// path is passed on.
		onPictureSaved(file.getAbsolutePath());
	}

	/**
	 * 图片已保存到path: 需要返回时带回路径, 否则去上传
	 */
	protected void onPictureSaved(String path) {
		if (getIntent().getBooleanExtra("extra_need_crop_back", false)) {
			Intent data = new Intent();
			data.putExtra(AppContext.TAG_PHOTO_PATH, path);
			setResult(RESULT_OK, data);
			finish();
		} else {
			Intent intent = new Intent(this, UploadPicActivity.class);
			intent.putExtra(AppContext.TAG_PHOTO_PATH, path);
			// Started for a result so that onActivityResult can end this screen once the upload
			// returns RESULT_OK.
			startActivityForResult(intent, REQUEST_CODE_UPLOAD);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 上传成功后本页也结束, 并告诉启动者(MustUploadSmileActivity)上传成功
		if (requestCode == REQUEST_CODE_UPLOAD && resultCode == RESULT_OK) {
			setResult(RESULT_OK);
			finish();
		}
	}

	@Override
	protected void onClick(int vId) {
		switch (vId) {
		case R.id.button_confirm:
			savePicture();
			break;
		case R.id.button_back:
			finish();
			break;
		}
	}
}
