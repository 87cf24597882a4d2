/*
 * Bitmap helpers: savePicture names a timestamped file in the external wanjia folder and writes it
 * through saveJpeg, and getHttpBitmap downloads and decodes an image. getBlurPhoto shrinks a copy,
 * box-blurs its flat ARGB array via boxBlur, index and clamp, then scales it back. I/O failures
 * are printed and returned as null rather than thrown.
 */
package com.alrenix.userpublicnumber.utils;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 图片的下载、保存、模糊与临时文件处理
 */
public class PictureUtil {

	/**
	 * 模糊前先缩小到 1/SCALE，模糊半径按缩小后的像素计
	 */
	private static final int BLUR_SCALE = 4;
	/**
	 * With the 4× shrink, radius 6 reaches about 24 original pixels on either side; each window
	 * averages 13 small pixels.
	 */
	private static final int BLUR_RADIUS = 6;

	/**
	 * 把图片保存到外部存储的 wanjia 目录，供分享使用
	 *
	 * @return 文件路径；图片为空、没有外部存储或保存失败时为 null
	 */
	public static String savePicture(Bitmap bitmap) {
		if (bitmap == null || !Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			return null;
		}
		File dir = new File(Environment.getExternalStorageDirectory(), "wanjia");
		if (!dir.exists()) {
			dir.mkdirs();
		}
		// The millisecond timestamp gives each saved share its own file name.
		return saveJpeg(bitmap, new File(dir, "share_" + System.currentTimeMillis() + ".jpg"));
	}

	/**
	 * 把图片以 JPEG 写入文件
	 *
	 * @return 文件路径；保存失败时为 null
	 */
	public static String saveJpeg(Bitmap bitmap, File file) {
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(file);
			if (!bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out)) {
				return null;
			}
			out.flush();
			return file.getAbsolutePath();
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * 下载网络图片，须在子线程调用
	 *
	 * @return 图片；下载或解码失败时为 null
	 */
	public static Bitmap getHttpBitmap(String url) {
		HttpURLConnection conn = null;
		InputStream in = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(10000);
			conn.setDoInput(true);
			conn.connect();
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return null;
			}
			in = conn.getInputStream();
			// decodeStream gives null for undecodable bytes, so a bad image looks the same as a
			// failed download.
			return BitmapFactory.decodeStream(in);
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	public static Drawable bitmapToDrawble(Bitmap bitmap, Context context) {
		return new BitmapDrawable(context.getResources(), bitmap);
	}

	/**
	 * 模糊处理，返回新的图片，原图不变
	 */
	public static Bitmap getBlurPhoto(Bitmap bitmap, Context context) {
		// Each side is divided by 4 but kept at least 1, e.g. 1080×1920 becomes 270×480.
		int width = Math.max(1, bitmap.getWidth() / BLUR_SCALE);
		int height = Math.max(1, bitmap.getHeight() / BLUR_SCALE);
		Bitmap small = Bitmap.createScaledBitmap(bitmap, width, height, true);
		int[] pixels = new int[width * height];
		small.getPixels(pixels, 0, width, 0, 0, width, height);
		int[] temp = new int[width * height];
		// 两遍方框模糊，先横向再纵向
		for (int pass = 0; pass < 2; pass++) {
			// Each pass blurs pixels into temp along rows, then temp back into pixels along
			// columns, so the result ends in pixels; repeating the box pass softens the
			// square-window look.
			boxBlur(pixels, temp, width, height, BLUR_RADIUS, true);
			boxBlur(temp, pixels, width, height, BLUR_RADIUS, false);
		}
		Bitmap blurred = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		blurred.setPixels(pixels, 0, width, 0, 0, width, height);
		// createScaledBitmap may return the source itself when the size is unchanged, as for a 1×1
		// input, so this guard keeps the caller's bitmap from being recycled.
		if (small != bitmap) {
			small.recycle();
		}
		Bitmap result = Bitmap.createScaledBitmap(blurred, bitmap.getWidth(), bitmap.getHeight(), true);
		if (result != blurred) {
			blurred.recycle();
		}
		return result;
	}

	/**
	 * 一行（或一列）内取前后 radius 个像素的平均值，边缘按最近的像素延伸
	 */
	private static void boxBlur(int[] in, int[] out, int width, int height, int radius, boolean horizontal) {
		int lines = horizontal ? height : width;
		int length = horizontal ? width : height;
		int window = radius * 2 + 1;
		for (int line = 0; line < lines; line++) {
			int a = 0, r = 0, g = 0, b = 0;
			// Primes the sums for position 0; offsets below 0 clamp to the first pixel, so with
			// radius 6 that pixel counts 7 times.
			for (int i = -radius; i <= radius; i++) {
				int p = in[index(line, clamp(i, length), width, horizontal)];
				a += p >>> 24;
				r += (p >> 16) & 0xff;
				g += (p >> 8) & 0xff;
				b += p & 0xff;
			}
			for (int i = 0; i < length; i++) {
				// Stores the truncated average for i, e.g. a red sum of 1300 gives 100. It then
				// slides the window by removing the pixel at i-radius and adding the one at
				// i+radius+1, both clamped to the edges.
				out[index(line, i, width, horizontal)] = ((a / window) << 24) | ((r / window) << 16)
						| ((g / window) << 8) | (b / window);
				int pOut = in[index(line, clamp(i - radius, length), width, horizontal)];
				int pIn = in[index(line, clamp(i + radius + 1, length), width, horizontal)];
				a += (pIn >>> 24) - (pOut >>> 24);
				r += ((pIn >> 16) & 0xff) - ((pOut >> 16) & 0xff);
				g += ((pIn >> 8) & 0xff) - ((pOut >> 8) & 0xff);
				b += (pIn & 0xff) - (pOut & 0xff);
			}
		}
	}

	private static int index(int line, int i, int width, boolean horizontal) {
		return horizontal ? line * width + i : i * width + line;
	}

	private static int clamp(int i, int length) {
		return i < 0 ? 0 : (i >= length ? length - 1 : i);
	}

	/**
	 * 通知媒体库扫描新拍的照片
	 */
	public static void galleryAddPic(Context context, String path) {
		if (path == null) {
			return;
		}
		Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
		mediaScanIntent.setData(Uri.fromFile(new File(path)));
		context.sendBroadcast(mediaScanIntent);
	}

	/**
	 * 删除拍照取消后留下的临时文件
	 */
	public static void deleteTempFile(String path) {
		File file = new File(path);
		if (file.exists()) {
			file.delete();
		}
	}

	/**
	 * 清除缓存：删除目录下的文件，子目录（素材、字体）保留
	 */
	public static void deleteAllFiles(File root) {
		File[] files = root == null ? null : root.listFiles();
		if (files == null) {
			return;
		}
		for (File file : files) {
			if (file.isFile()) {
				file.delete();
			}
		}
	}
}
