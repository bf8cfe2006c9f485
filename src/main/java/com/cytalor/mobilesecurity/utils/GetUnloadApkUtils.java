/*
 * Reads the package name, label, icon, version name, size and modification time from an APK file
 * that need not be installed. The main path uses reflection on the platform's hidden PackageParser
 * to get the ApplicationInfo. It then builds an AssetManager over the archive and a Resources
 * object around it, so icon and label IDs resolve against the archive's own resources. Any
 * exception on that path switches to PackageManager.getPackageArchiveInfo, which fills the same
 * fields through public calls.
 */
package com.cytalor.mobilesecurity.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;

import com.cytalor.mobilesecurity.bean.AppPackageInfo;

import java.io.File;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class GetUnloadApkUtils {

	// 获取apk程序信息[packageName,version,lable,icon]
	public static AppPackageInfo getApkFileInfo(Context ctx, String path) {
		File apkFile = new File(path);
		// Returns null when the file is missing or the lower-cased path does not end in ".apk";
		// "App.APK" passes.
		if (!apkFile.exists() || !path.toLowerCase().endsWith(".apk")) {
			return null;
		}
		String PATH_PackageParser = "android.content.pm.PackageParser";
		String PATH_AssetManager = "android.content.res.AssetManager";
		try {
			// 反射得到pkgParserCls对象并实例化,有参数
			Class<?> pkgParserCls = Class.forName(PATH_PackageParser);
			Class<?>[] typeArgs = { String.class };
			Constructor<?> pkgParserCt = pkgParserCls.getConstructor(typeArgs);
			Object[] valueArgs = { path };
			Object pkgParser = pkgParserCt.newInstance(valueArgs);
			// 从pkgParserCls中获取parsePackage方法,有参数
			DisplayMetrics displayMetrics = new DisplayMetrics();
			displayMetrics.setToDefaults();
			typeArgs = new Class<?>[] { File.class, String.class, DisplayMetrics.class, Integer.TYPE };
			// Looks up parsePackage(File, String, DisplayMetrics, int) and calls it with flags 0.
			// If the platform has no method with this signature, the lookup throws and control
			// goes to the fallback.
			Method pkgParser_parsePackageMtd = pkgParserCls.getDeclaredMethod("parsePackage", typeArgs);
			valueArgs = new Object[] { new File(path), path, displayMetrics, 0 };
			Object pkgParserPkg = pkgParser_parsePackageMtd.invoke(pkgParser, valueArgs);
			// 应用程序信息包,这个公开的,不过有些变量没公开
			if (pkgParserPkg == null) {
				return null;
			}
			Field appInfoFld = pkgParserPkg.getClass().getDeclaredField("applicationInfo");
			if (appInfoFld.get(pkgParserPkg) == null) {
				return null;
			}
			ApplicationInfo info = (ApplicationInfo) appInfoFld.get(pkgParserPkg);
			// 反射得到assetMagCls对象并实例化,无参数
			Class<?> assetMagCls = Class.forName(PATH_AssetManager);
			Object assetMag = assetMagCls.newInstance();
			// 从assetMagCls类中获得addAssetPath方法
			typeArgs = new Class[1];
			typeArgs[0] = String.class;
			// addAssetPath makes the new AssetManager read from the archive, so resources built on
			// it look up the archive's IDs rather than this app's.
			Method assetMag_addAssetPathMtd = assetMagCls.getDeclaredMethod("addAssetPath", typeArgs);
			valueArgs = new Object[1];
			valueArgs[0] = path;
			// 执行assetMag_addAssetPathMtd方法
			assetMag_addAssetPathMtd.invoke(assetMag, valueArgs);
			// 得到Resources对象并实例化,有参数
			Resources res = ctx.getResources();
			typeArgs = new Class[3];
			typeArgs[0] = assetMag.getClass();
			typeArgs[1] = res.getDisplayMetrics().getClass();
			typeArgs[2] = res.getConfiguration().getClass();
			// The Resources object uses this app's display metrics and configuration, so the
			// archive's drawables and strings are chosen for the current screen and locale.
			Constructor<Resources> resCt = Resources.class.getConstructor(typeArgs);
			valueArgs = new Object[3];
			valueArgs[0] = assetMag;
			valueArgs[1] = res.getDisplayMetrics();
			valueArgs[2] = res.getConfiguration();
			res = resCt.newInstance(valueArgs);
			// 读取apk资源
			AppPackageInfo packageInfo = new AppPackageInfo();
			if (info != null) {
				if (info.icon != 0) {// 图片存在，则读取
					Drawable pkgIcon = res.getDrawable(info.icon);
					// 获取icon
					packageInfo.setAppIcon(pkgIcon);

				}
				if (info.labelRes != 0) {// 如果设置了lable，则读取
					// A label whose text is not a plain String makes this cast throw. Like any
					// other exception in the try, that sends control to the fallback.
					String neme = (String) res.getText(info.labelRes);
					// 获取应用名称
					packageInfo.setAppname(neme);
				}
				String pkgName = info.packageName;
				if (packageInfo.getAppname() == null) {
					packageInfo.setAppname(pkgName);
				}
				packageInfo.setPackageName(pkgName);
				PackageManager pm = ctx.getPackageManager();
				PackageInfo pinfo;
				// ApplicationInfo holds no version name, so it is read from a separate archive
				// parse; a null result leaves the version unset.
				pinfo = pm.getPackageArchiveInfo(path, PackageManager.GET_ACTIVITIES);
				if (pinfo != null) {
					packageInfo.setVersionName(pinfo.versionName);
				}
				File file = new File(path);
				packageInfo.setTotalsize(file.length());
				// The archive's last-modified time fills the install-time field.
				packageInfo.setFirstInstallTime(file.lastModified());
				packageInfo.setPath(path);
				return packageInfo;
			}
		} catch (Exception e) {
			// The platform no longer has PackageParser(String): take the package from the archive.
			PackageManager pm = ctx.getPackageManager();
			PackageInfo pinfo = pm.getPackageArchiveInfo(path, PackageManager.GET_ACTIVITIES);
			if (pinfo == null) {
				return null;
			}
			ApplicationInfo info = pinfo.applicationInfo;
			// Both source paths must point at the archive so that loadIcon and loadLabel read its
			// resources.
			info.sourceDir = path;
			info.publicSourceDir = path;
			AppPackageInfo packageInfo = new AppPackageInfo();
			if (info.icon != 0) {
				packageInfo.setAppIcon(info.loadIcon(pm));
			}
			packageInfo.setAppname(info.loadLabel(pm).toString());
			packageInfo.setPackageName(pinfo.packageName);
			packageInfo.setVersionName(pinfo.versionName);
			packageInfo.setTotalsize(apkFile.length());
			packageInfo.setFirstInstallTime(apkFile.lastModified());
			packageInfo.setPath(path);
			return packageInfo;
		}
		return null;
	}

}
