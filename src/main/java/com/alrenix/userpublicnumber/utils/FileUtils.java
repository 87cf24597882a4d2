/*
 * Resolves the app's local folders: a wanjia root on external storage when it is mounted, else in
 * the app's files directory, with material and font folders under it. Each getter passes its path
 * through makeDir, which calls mkdirs when the folder is missing. getInstance lazily makes one
 * shared object, needed only for getAllFiles, the single instance method.
 */
package com.alrenix.userpublicnumber.utils;

import android.content.Context;
import android.os.Environment;

import com.alrenix.userpublicnumber.bean.MaterialInfoBean;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * 本地目录：wanjia (照片与缓存)，其下的 material (素材) 与 font (字体)
 */
public class FileUtils {

	private static final String WANJIA_DIR = "wanjia";
	private static final String MATERIAL_DIR = "material";
	private static final String FONT_DIR = "font";

	private static FileUtils mInstance;

	public static FileUtils getInstance() {
		if (mInstance == null) {
			mInstance = new FileUtils();
		}
		return mInstance;
	}

	/**
	 * 照片与缓存目录；有外部存储时在外部存储，否则在应用的 files 目录
	 */
	public static File getWanjiaDir(Context context) {
		File root;
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			root = Environment.getExternalStorageDirectory();
		} else {
			root = context.getFilesDir();
		}
		return makeDir(new File(root, WANJIA_DIR));
	}

	/**
	 * 下载的素材目录
	 */
	public static File getMateralDir(Context context) {
		return makeDir(new File(getWanjiaDir(context), MATERIAL_DIR));
	}

	/**
	 * 下载的字体目录
	 */
	public static File getFontDir(Context context) {
		return makeDir(new File(getWanjiaDir(context), FONT_DIR));
	}

	/**
	 * 删除已下载的素材，文件名为图片路径的最后一段
	 *
	 * @return 是否删除了文件
	 */
	public static boolean deleteMaterial(Context context, MaterialInfoBean materialInfo) {
		String img = materialInfo.getImg();
		if (img == null) {
			return false;
		}
		// Takes the text after the last slash, or the whole string when there is none, e.g.
		// a/b/c.png gives c.png.
		String name = img.substring(img.lastIndexOf("/") + 1);
		File file = new File(getMateralDir(context), name);
		return file.exists() && file.delete();
	}

	/**
	 * @return 目录下的文件（不含子目录），按文件名排序；目录不存在时为空列表
	 */
	public ArrayList<File> getAllFiles(File dir) {
		ArrayList<File> list = new ArrayList<File>();
		// listFiles is null for a missing or non-directory dir, so both cases give an empty list.
		File[] files = dir == null ? null : dir.listFiles();
		if (files == null) {
			return list;
		}
		Arrays.sort(files);
		for (File file : files) {
			if (file.isFile()) {
				list.add(file);
			}
		}
		return list;
	}

	private static File makeDir(File dir) {
		if (!dir.exists()) {
			dir.mkdirs();
		}
		return dir;
	}
}
