/*
 * Scans storage for large files, totals directory sizes, lists and deletes files, sorts files by
 * name suffix into integer type codes, and formats byte counts for display. The walkers recurse
 * through File.listFiles and report progress to the caller's Handler. One message code carries an
 * absolute path and the other a length in bytes, which the receiver can add up; deletion posts
 * negative lengths so the same total shrinks. getFileType produces the codes that getFileIcon
 * turns into drawables.
 */
package com.cytalor.mobilesecurity.utils;

import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.cytalor.mobilesecurity.R;
import com.cytalor.mobilesecurity.bean.FileInfo;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class FileToolUtils {

	/**
	 * Shared by every caller. get_sdcard_big_file checks it on entry to each directory, so once it
	 * is true the remaining calls return the list as it stands; nothing here sets it back to
	 * false.
	 */
	public static boolean isStop = false;

	// 大文件标准10M
	public static final long BIG_FILE_STANDARD_SIZE = 10 * 1024 * 1024;

	/**
	 * Adds every file of at least 10 MB under root to list and posts its size with size_what. When
	 * skipSuffixes is non-null it holds suffixes including the dot, such as ".apk". Files whose
	 * suffix is listed are skipped, and so are files whose name has no dot. A null skipSuffixes
	 * applies no filter.
	 */
	public static List<FileInfo> get_sdcard_big_file(List<FileInfo> list, File root, Handler handler, int size_what, int msg_what,
			ArrayList<String> skipSuffixes) {
		if (isStop) {

			return list;
		}
		// A null result, from an unreadable path or a non-directory, leaves the list unchanged.
		File[] fs = root.listFiles();
		if (fs != null) {
			for (File f : fs) {
				if (f.isFile()) {
					Message msg = handler.obtainMessage();
					msg.what = msg_what;
					msg.obj = f.getAbsolutePath();
					if (f.length() >= BIG_FILE_STANDARD_SIZE) {
						if (skipSuffixes != null) {
							// The suffix starts at the last dot, so "clip.final.mp4" gives ".mp4".
							// Matching is case-sensitive, so ".APK" is not skipped by a listed
							// ".apk".
							if (f.getName().lastIndexOf(".") != -1) {
								if (!skipSuffixes.contains(f.getName().substring(f.getName().lastIndexOf(".")))) {
									FileInfo info = new FileInfo();
									info.setName(f.getName());
									info.setParent(f.getParent());
									info.setPath(f.getAbsolutePath());
									info.setSize(f.length());
									info.setCheck(false);
									info.setType(getFileType(f));
									list.add(info);
									// 统计文件
									msg = handler.obtainMessage();
									msg.what = size_what;
									msg.obj = f.length();
									handler.sendMessage(msg);
								}
							}
						} else {

							FileInfo info = new FileInfo();
							info.setName(f.getName());
							info.setParent(f.getParent());
							info.setPath(f.getAbsolutePath());
							info.setSize(f.length());
							info.setCheck(false);
							info.setType(getFileType(f));
							list.add(info);
							// 统计文件
							msg = handler.obtainMessage();
							msg.what = size_what;
							msg.obj = f.length();
							handler.sendMessage(msg);
						}

					}

				} else {
					// Anything that is not a plain file is searched as a directory with the same
					// list and filters, so results from all depths collect in the one list.
					get_sdcard_big_file(list, f, handler, size_what, msg_what, skipSuffixes);
				}
			}
		}
		return list;

	}

	/**
	 * Adds the length of every file under root to info's size and returns the same info. Each
	 * entry's path is posted with msg_what and each file's length with size_what. Unlike the
	 * big-file scan, this walk does not check isStop.
	 */
	public static FileInfo get_dir_all_files(FileInfo info, File root, Handler handler, int size_what, int msg_what) {
		File[] fs = root.listFiles();
		if (fs != null) {
			for (File f : fs) {
				Message msg = handler.obtainMessage();
				msg.what = msg_what;
				msg.obj = f.getAbsolutePath();
				handler.sendMessage(msg);
				if (f.isDirectory()) {
					get_dir_all_files(info, f, handler, size_what, msg_what);
				} else {
					info.setSize(info.getSize() + f.length());
					msg = handler.obtainMessage();
					msg.what = size_what;
					msg.obj = f.length();
					handler.sendMessage(msg);
				}
			}
		}
		return info;
	}

	/**
	 * 删除文件
	 * 
	 * @param fileInfos
	 */
	public static void deleteListFile(List<FileInfo> fileInfos, Handler handler, int size_what, int msg_what) {
		Message msg;
		// Removing an item shifts the rest left, so i and size both step back. For [A checked, B],
		// A is removed at i = 0, i becomes -1 and size 1, and the next pass reads B at i = 0.
		for (int i = 0, size = fileInfos.size(); i < size; i++) {
			FileInfo fileInfo = fileInfos.get(i);
			if (fileInfo.isCheck()) {
				msg = handler.obtainMessage();
				msg.what = msg_what;
				msg.obj = fileInfo.getPath();
				handler.sendMessage(msg);
				deleteCacheFiles(fileInfo.getPath());
				msg = handler.obtainMessage();
				msg.what = size_what;
				// Negated so a receiver that sums size_what messages subtracts the freed bytes.
				msg.obj = -fileInfo.getSize();
				handler.sendMessage(msg);
				fileInfos.remove(i);
				i--;
				size--;
			}
		}
	}

	/**
	 * 删除缓存文件
	 * 
	 * @param path
	 */
	public static void deleteCacheFiles(String path) {
		Log.i("DatabaseHelper001", path);
		if (path != null && !"".equals(path)) {
			File file = new File(path);
			if (file.exists()) {
				File[] files = file.listFiles();
				if (files != null) {
					for (File f : files) {
						Log.i("DatabaseHelper001", f.getAbsolutePath());
						// Each subdirectory is emptied and removed by the recursive call before
						// this level's directory is deleted, since File.delete removes a directory
						// only when it is empty.
						if (f.isDirectory()) {
							deleteCacheFiles(f.getAbsolutePath());
						} else {
							f.delete();
						}
					}
				}
				// The external storage root is kept, so passing its path clears its contents but
				// not the directory itself. A plain file path lists nothing and is deleted here.
				if (!path.equals(Environment.getExternalStorageDirectory().getAbsolutePath())) {
					file.delete();
				}
			}
		}
	}

	/**
	 * 获取文件夹下文件信息
	 * 
	 * @param path
	 * @param fileInfos
	 */
	public static void getFileFromDirectory(String path, List<FileInfo> fileInfos) {
		if (path != null && !"".equals(path)) {
			File file = new File(path);
			File[] files = file.listFiles();
			if (files != null) {
				for (File f : files) {
					FileInfo info = new FileInfo();
					info.setName(f.getName());
					info.setPath(f.getAbsolutePath());
					info.setParent(f.getParent());
					info.setSize(f.length());
					// listFiles returns null for a plain file, so count is set only for readable
					// directories.
					File[] children = f.listFiles();
					if (children != null) {
						info.setCount(children.length);
					}
					info.setModifyTime(f.lastModified());
					// Type 0 marks a directory, which getFileIcon maps to its own drawable.
					if (f.isDirectory()) {
						info.setType(0);
					} else {
						info.setType(getFileType(f));
					}
					fileInfos.add(info);
				}
			}
		}
	}

	/**
	 * 判断是否为图片
	 * 
	 * @param file
	 * @return
	 */
	public static boolean isImageFile(String file) {
		// Matches only all-lower or all-upper case suffixes, so a mixed-case name such as "a.Jpg"
		// is not treated as an image.
		return file.endsWith(".png") || file.endsWith(".PNG") || file.endsWith(".jpg") || file.endsWith(".JPG") || file.endsWith(".jpeg") || file.endsWith(".JPEG");
	}

	/**
	 * 判断是否为doc文档
	 * 
	 * @param file
	 * @return
	 */
	public static boolean isWordFile(String file) {
		return file.endsWith(".doc");
	}

	/**
	 * 判断是否为网页文件
	 * 
	 * @param file
	 * @return
	 */
	public static boolean isHTMLFile(String file) {
		return file.endsWith(".html") || file.endsWith("HTML");
	}

	/**
	 * 判断是否为zip压缩文件
	 * 
	 * @param file
	 * @return
	 */
	public static boolean isZIPFile(String file) {
		return file.endsWith(".zip") || file.endsWith("ZIP");
	}

	/**
	 * 判断是否为rar压缩文件
	 * 
	 * @param file
	 * @return
	 */
	public static boolean isRARFile(String file) {
		return file.endsWith("RAR") || file.endsWith("rar");
	}

	/**
	 * 判断是否为txt文档
	 * 
	 * @param file
	 * @return
	 */
	public static boolean isTextFile(String file) {
		// Neither suffix includes a dot, so names such as "catalog" also count as text.
		return file.endsWith("txt") || file.endsWith("log");
	}

	/**
	 * 判断是否为excel文档
	 * 
	 * @param file
	 * @return
	 */
	public static boolean isExcelFile(String file) {
		return file.endsWith("xls");
	}

	/**
	 * 判断是否为音乐文件
	 * 
	 * @param file
	 * @return
	 */
	public static boolean isMusicFile(String file) {
		return file.endsWith(".mp3") || file.endsWith(".ogg");
	}

	/**
	 * 判断是否为视频文件
	 * 
	 * @param file
	 * @return
	 */
	public static boolean isVideoFile(String file) {
		return file.endsWith(".3gp") || file.endsWith(".mp4");
	}

	/**
	 * 判断是否为PPT文档
	 * 
	 * @param file
	 * @return
	 */
	public static boolean isPPTFile(String file) {
		return file.endsWith(".ppt") || file.endsWith(".PPT");
	}

	/**
	 * 判断是否为PDF文档
	 * 
	 * @param file
	 * @return
	 */
	public static boolean isPDFFile(String file) {
		return file.endsWith(".pdf") || file.endsWith(".PDF");
	}

	public static boolean isAPKFile(String file) {
		return file.endsWith(".apk");
	}

	// 字节到字符串的转换
	public static String formatFileSize(long fileSize) {
		String fileSizeString = "";
		// The "#.00" pattern always prints two decimals: 512 gives "512.00 B" and 1536 / 1024
		// gives "1.50 KB".
		DecimalFormat df = new DecimalFormat("#.00");
		if (fileSize <= 0) {
			fileSizeString = "0 B";
		} else if (fileSize < 1024) {
			fileSizeString = df.format((double) fileSize) + " B";
		} else if (fileSize < 1048576) {
			fileSizeString = df.format((double) fileSize / 1024) + " KB";
		} else if (fileSize < 1073741824) {
			fileSizeString = df.format((double) fileSize / 1048576) + " MB";
		} else {
			fileSizeString = df.format((double) fileSize / 1073741824) + " GB";
		}
		return fileSizeString;
	}

	/**
	 * 获取文件单位
	 * 
	 * @param fileSize
	 * @return
	 */
	public static String formatFileForUnit(long fileSize) {
		// Uses the same limits as formatFileForSize, so the two together split a size into number
		// and unit: 1536 bytes gives "1.5" and "KB".
		String unitString = "";
		if (fileSize <= 0) {
			unitString = "0B";
		} else if (fileSize < 1024) {
			unitString = "B";
		} else if (fileSize < 1048576) {
			unitString = "KB";
		} else if (fileSize < 1073741824) {
			unitString = "MB";
		} else {
			unitString = "GB";
		}
		return unitString;
	}

	/**
	 * 获取文件单位大小
	 * 
	 * @param fileSize
	 * @return
	 */
	public static String formatFileForSize(long fileSize) {
		String formatString = "";
		// One decimal place, so 5,242,880 / 1,048,576 prints as "5.0".
		DecimalFormat df = new DecimalFormat("#.0");
		if (fileSize <= 0) {
			formatString = "0";
		} else if (fileSize < 1024) {
			formatString = df.format((double) fileSize);
		} else if (fileSize < 1048576) {
			formatString = df.format((double) fileSize / 1024);
		} else if (fileSize < 1073741824) {
			formatString = df.format((double) fileSize / 1048576);
		} else {
			formatString = df.format((double) fileSize / 1073741824);
		}
		return formatString;
	}

	// 字节到字符串的转换
	public static String formatFileSize(long fileSize, String pattern) {
		String fileSizeString = "";
		// Same limits as the two-decimal version, but it uses the caller's DecimalFormat pattern
		// and puts no space before the unit; with "#.0", 1536 becomes "1.5KB".
		DecimalFormat df = new DecimalFormat(pattern);
		if (fileSize <= 0) {
			fileSizeString = "0B";
		} else if (fileSize < 1024) {
			fileSizeString = df.format((double) fileSize) + "B";
		} else if (fileSize < 1048576) {
			fileSizeString = df.format((double) fileSize / 1024) + "KB";
		} else if (fileSize < 1073741824) {
			fileSizeString = df.format((double) fileSize / 1048576) + "MB";
		} else {
			fileSizeString = df.format((double) fileSize / 1073741824) + "GB";
		}
		return fileSizeString;
	}

	/**
	 * 获取icon
	 * 
	 * @param type
	 * @return
	 */
	public static int getFileIcon(int type) {
		// Codes 3 and 5 share the audio drawable. Codes not listed, including Integer.MAX_VALUE
		// from getFileType, fall through to the missing-icon drawable.
		switch (type) {
		case 0:
			return R.drawable.tc_junkfiles_file_icon_01;
		case 3:
			return R.drawable.tc_icon_audio;
		case 5:
			return R.drawable.tc_icon_audio;
		case 4:
			return R.drawable.tc_icon_video;
		case 6:
			return R.drawable.tc_icon_image;
		case 2:
			return R.drawable.tc_icon_text;
		case 7:
			return R.drawable.tc_icon_xls;
		case 8:
			return R.drawable.tc_icon_doc;
		case 9:
			return R.drawable.tc_icon_ppt;
		case 10:
			return R.drawable.tc_icon_zip;
		case 11:
			return R.drawable.tc_icon_rar;
		case 12:
			return R.drawable.tc_icon_html;
		case 13:
			return R.drawable.tc_icon_pdf;
		case 14:
			return R.drawable.ic_launcher;
		}
		return R.drawable.tc_icon_miss;
	}

	/**
	 * 获取文件类型
	 * 
	 * @param file
	 */
	public static int getFileType(File file) {
		// The tests run in a fixed order on the whole absolute path and the first match wins; for
		// example, "notes.txt" fails every earlier test and returns 2 from the text check.
		if (isMusicFile(file.getAbsolutePath())) {
			return 3;
		}
		if (isImageFile(file.getAbsolutePath())) {
			return 6;
		}
		if (isVideoFile(file.getAbsolutePath()) || isVideoFile(file.getAbsolutePath())) {
			return 4;
		}
		if (isExcelFile(file.getAbsolutePath())) {
			return 7;
		}
		if (isWordFile(file.getAbsolutePath())) {
			return 8;
		}
		if (isPPTFile(file.getAbsolutePath())) {
			return 9;
		}
		if (isHTMLFile(file.getAbsolutePath())) {
			return 12;
		}
		if (isPDFFile(file.getAbsolutePath())) {
			return 13;
		}
		if (isRARFile(file.getAbsolutePath())) {
			return 11;
		}
		if (isZIPFile(file.getAbsolutePath())) {
			return 10;
		}
		if (isTextFile(file.getAbsolutePath())) {
			return 2;
		}
		if (isPPTFile(file.getAbsolutePath())) {
			return 9;
		}
		// 未知类型
		return Integer.MAX_VALUE;
	}

}
