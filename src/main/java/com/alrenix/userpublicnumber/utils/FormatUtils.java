/*
 * Shows a byte count in the largest 1024-based unit it reaches, with one decimal and US locale for
 * a dot separator, e.g. 1048576 gives 1.0MB; under 1024 it prints whole bytes.
 */
package com.alrenix.userpublicnumber.utils;

import java.util.Locale;

/**
 * 文件大小的显示
 */
public class FormatUtils {

	private static final long KB = 1024;
	private static final long MB = KB * 1024;
	private static final long GB = MB * 1024;

	/**
	 * 字节数显示为 B、KB、MB 或 GB，例如 1536 显示为 "1.5KB"
	 */
	public static String convertFileSize(long size) {
		if (size >= GB) {
			return String.format(Locale.US, "%.1fGB", (float) size / GB);
		} else if (size >= MB) {
			return String.format(Locale.US, "%.1fMB", (float) size / MB);
		} else if (size >= KB) {
			return String.format(Locale.US, "%.1fKB", (float) size / KB);
		}
		return size + "B";
	}
}
