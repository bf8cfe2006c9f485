/*
 * Scans the installed apps in two passes and reports the results to a ScanListener. init, which
 * the constructor calls, takes a snapshot of the installed packages and loads the name list from
 * MalwareDataBase, so the scan covers only what was installed at that moment. doInBackground runs
 * appScan on the worker thread, and appScan calls adBlockScan itself when it ends. The two passes
 * share scanIndex, appName, info, dangerTotal and the recordedApps map. detectAds and the
 * AD_PROVIDERS table are static, so detection can run on any PackageInfo without a task instance.
 */
package com.cytalor.mobilesecurity.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageItemInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;

import com.cytalor.mobilesecurity.R;
import com.cytalor.mobilesecurity.bean.AppPackageInfo;
import com.cytalor.mobilesecurity.bean.DangerTotal;
import com.cytalor.mobilesecurity.bean.Detector.AdProvider;
import com.cytalor.mobilesecurity.bean.Detector.AdSource;
import com.cytalor.mobilesecurity.bean.Detector.RegexAdProvider;
import com.cytalor.mobilesecurity.bean.MalwareDataBase;
import com.cytalor.mobilesecurity.listener.ScanListener;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * Runs two passes over the installed packages on a background thread: a virus-list pass, then an
 * ad-component pass. Flagged apps go to appList and the rest go to safeAppList. Results reach the
 * listener from onPostExecute, or from onCancelled if the task is cancelled.
 */
public class ScanUtil extends AsyncTask<Void, Integer, Void> {

	/**
	 * Supplies the PackageManager, this app's own package name and the string resources used for
	 * the system/unknown-source label.
	 */
	private Context context;
	private ScanListener scanListener;
	/**
	 * Sum of both snapshot list sizes, so each installed app is counted once per pass; for example
	 * 150 packages plus 150 applications gives 300.
	 */
	private int scanTotal;
	/**
	 * Shared by both passes and never reset, so the ad pass continues the count; with 150 packages
	 * its first item is published as 151 of 300.
	 */
	private int scanIndex;
	/**
	 * Label of the item being scanned, set before each publishProgress and read by
	 * onProgressUpdate on the UI thread.
	 */
	private String appName;
	/**
	 * Scanning continues only while this is true. setKeepScanning(false) makes both loops stop before
	 * their next item, and the task then ends normally through onPostExecute with partial lists.
	 */
	private boolean keepScanning = true;

	private PackageManager packageManager;
	private MalwareDataBase malwareData;
	/**
	 * Reused as scratch by both loops, but each iteration assigns a new AppPackageInfo before
	 * filling it, so stored entries are never shared.
	 */
	private AppPackageInfo info;
	/**
	 * Holds the running counts of both passes: setAppScan is called for each listed app and
	 * setAdScan for each counted ad app. The same object goes to the listener with every progress
	 * update and at the end.
	 */
	private DangerTotal dangerTotal;

	/**
	 * Filled once in init; adBlockScan walks it by index.
	 */
	private List<ApplicationInfo> adblockList;
	private List<PackageInfo> appScanList;
	private String[] virusLibrary;
	private ArrayList<AppPackageInfo> appList;
	private ArrayList<AppPackageInfo> safeAppList;
	/**
	 * The same names as virusLibrary, copied into a list so appScan can test membership with
	 * contains.
	 */
	private ArrayList<String> virusLibraryList;
	/**
	 * Keyed by package name. Both passes check it before adding to safeAppList, and the ad pass
	 * uses it to find the safe entry to remove when ads are found.
	 */
	private HashMap<String, AppPackageInfo> recordedApps; // hash存储最终结果,避免重复

	public void setKeepScanning(boolean flag) {
		keepScanning = flag;
	}

	/**
	 * init runs here on the caller's thread, so the package queries and the database load finish
	 * before execute is called.
	 */
	public ScanUtil(Context context, ScanListener scanListener) {
		this.context = context;
		this.scanListener = scanListener;
		init();
	}

	public int getAppCount() {
		return scanTotal;
	}

	/**
	 * Returns scanTotal so the caller can size a progress bar before the task starts.
	 */
	public int init() {
		dangerTotal = new DangerTotal();
		packageManager = context.getPackageManager();
		malwareData = new MalwareDataBase(context);
	
		// GET_META_DATA asks the platform to include each package's meta-data.
		appScanList = packageManager.getInstalledPackages(PackageManager.GET_META_DATA);
		// Flag 0 requests plain ApplicationInfo; the ad pass fetches component lists per package
		// later.
		adblockList = packageManager.getInstalledApplications(0);
		// The names come from MalwareDataBase.getDataList.
		virusLibrary = malwareData.getDataList().toArray(new String[] {});
		virusLibraryList = new ArrayList<String>();
		Collections.addAll(virusLibraryList, virusLibrary);
		scanTotal = appScanList.size() + adblockList.size();
		return scanTotal;
	}

	// 病毒库扫描, 结束后接着进行广告扫描
	public void appScan() {
		// The result lists are created here, not in init, so they stay null until the task reaches
		// appScan.
		appList = new ArrayList<AppPackageInfo>();
		safeAppList = new ArrayList<AppPackageInfo>();
		recordedApps = new HashMap<String, AppPackageInfo>();
		PackageInfo packageInfo;

		// One try covers the whole loop, so any exception, including an interrupted sleep, ends
		// the virus pass early. Control then falls through to adBlockScan at the end.
		try {// viruslibrary
			Iterator<PackageInfo> iterator = appScanList.iterator();
			// Counts only hits in this pass; the ad pass keeps its own counter.
			int appCont = 0;
			while (iterator.hasNext()) {
				if (!keepScanning) {
					break;
				}

				scanIndex = scanIndex + 1;// index++
				packageInfo = iterator.next();
				// Library entries must match this exact form, package name, space, bar, space,
				// label; for example package a.b labelled Foo gives "a.b | Foo". A name that
				// matches but has a different label is not a hit.
				String listEntry = packageInfo.packageName + " | "
						+ packageInfo.applicationInfo.loadLabel(context.getPackageManager()).toString();
				appName = packageInfo.applicationInfo.loadLabel(context.getPackageManager()).toString();
				// Published before the item is classified, so the listener shows the app being
				// scanned, not a finished one.
				publishProgress(new Integer[] { scanIndex, scanTotal });
				// Adds 50 ms per package, so 200 packages make this pass last at least 10 seconds.
				Thread.sleep(50);

				info = new AppPackageInfo();
				info.setAppname(packageInfo.applicationInfo.loadLabel(context.getPackageManager()).toString());
				info.setPackageName(packageInfo.packageName);
				// Starts as false and is never changed in either pass, in safeAppList as well as
				// appList.
				info.setSafe(false);
				// The type tag tells the listener which pass produced an entry; one package can
				// appear in appList twice, once with each tag.
				info.setType("appscan");

				// A listed app goes only into appList, and its running count is stored on
				// dangerTotal after each hit. recordedApps keeps it out of safeAppList in the ad pass.
				if (virusLibraryList.contains(listEntry)) {
					appCont++;
					dangerTotal.setAppScan(appCont);
					appList.add(info);
					recordedApps.put(packageInfo.packageName, info);
				} else {// not contains virus
					// recordedApps is keyed by package name, so a package enters safeAppList at most
					// once across both passes.
					if (recordedApps.get(packageInfo.packageName) == null) {
						// This app and any package whose name contains "com.cytalor." never appear
						// in the unflagged list.
						if (!(packageInfo.packageName.equals(context.getPackageName())) && !(packageInfo.packageName.contains("com.cytalor."))) {

							// Only the FLAG_SYSTEM bit is tested; with the bit clear the entry
							// gets the unknown-source label, otherwise the system-app label.
							if ((packageInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0) {
								info.setIsSystem(context.getString(R.string.tc_unknown_source));
							} else {
								info.setIsSystem(context.getString(R.string.tc_system_app));
							}

							info.setVersionName(packageInfo.versionName);
							// The modification time of the APK file at publicSourceDir is stored
							// as the install time; File.lastModified gives 0 if the file cannot be
							// read.
							File file = new File(packageInfo.applicationInfo.publicSourceDir);
							info.setFirstInstallTime(file.lastModified());
							recordedApps.put(packageInfo.packageName, info);
							safeAppList.add(info);
						}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Called outside the try, so the ad pass runs even when the virus pass failed or was
		// stopped.
		adBlockScan();// adBlockScan
	}

	// 广告扫描
	public void adBlockScan() {
		try {
			int appCont = 0;
			// Size read once; the list is the snapshot from init and does not change during the
			// loop.
			int count = adblockList.size();
			for (int i = 0; i < count; i++) {
				if (!keepScanning) {
					break;
				}
				// Incremented before the lookup, so a package whose lookup fails still counts
				// toward progress.
				scanIndex = scanIndex + 1;// index++

				ApplicationInfo appInfo = adblockList.get(i);
				appName = appInfo.loadLabel(packageManager).toString();
				publishProgress(new Integer[] { scanIndex, scanTotal });

				Set<String> adPackages = new HashSet<String>();

				try {
					// Only activities, receivers and services are requested, because detectAds
					// inspects exactly those three arrays.
					PackageInfo pkgInfo = packageManager.getPackageInfo(appInfo.packageName, PackageManager.GET_ACTIVITIES | PackageManager.GET_RECEIVERS
							| PackageManager.GET_SERVICES);
					AdSource src = null;
					// Checks stop at the first component type that yields a match, in the order
					// activities, receivers, services.
					src = detectAds(pkgInfo, pkgInfo.activities, "ACTIVITY", adPackages);
					if (src == null) {
						src = detectAds(pkgInfo, pkgInfo.receivers, "RECEIVER", adPackages);
					}
					if (src == null) {
						src = detectAds(pkgInfo, pkgInfo.services, "SERVICE", adPackages);
					}

					info = new AppPackageInfo();
					info.setAppname(appInfo.loadLabel(packageManager).toString());
					info.setPackageName(appInfo.packageName);
					info.setSafe(false);
					info.setType("adblockscan");

					if (src != null) {
						boolean otherMix = false;
						// Each prefix is tested with startsWith; a single match exempts the
						// package, and it is then neither counted nor removed from safeAppList.
						for (String tmp : whiteList) {
							if (info.getPackageName().startsWith(tmp)) {
								otherMix = true;
							}
						}
						if (!otherMix) {
							appCont++;
							dangerTotal.setAdScan(appCont);
							appList.add(info);
							// Removes the entry the virus pass may have added for this package. If
							// none was recorded, get returns null and remove finds nothing to
							// remove, so the list is unchanged. recordedApps keeps the entry, so
							// the no-ads branch never re-adds it.
							safeAppList.remove(recordedApps.get(appInfo.packageName));
						}
					} else {// no ad provider found

						// Packages already recorded by the virus pass are skipped here, so each
						// unflagged package enters safeAppList once.
						if (recordedApps.get(appInfo.packageName) == null) {
							if (!(appInfo.packageName.equals(context.getPackageName())) && !(appInfo.packageName.contains("com.cytalor."))) {
								if ((appInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0) {
									info.setIsSystem(context.getString(R.string.tc_unknown_source));
								} else {
									info.setIsSystem(context.getString(R.string.tc_system_app));
								}
								// Version and APK path come from the fresh PackageInfo lookup, not
								// from the snapshot ApplicationInfo.
								info.setVersionName(pkgInfo.versionName);
								File file = new File(pkgInfo.applicationInfo.publicSourceDir);
								info.setFirstInstallTime(file.lastModified());
								recordedApps.put(appInfo.packageName, info);
								safeAppList.add(info);

							}
						}
					}

				} catch (PackageManager.NameNotFoundException e) {
					// A package removed after init throws here; only that package is skipped and
					// the loop goes on.
					e.printStackTrace();
				}
			}

		} catch (Exception e) {
		}
	}

	/**
	 * Prefixes checked only when ads are found; the first entry is the prefix of this class's own
	 * package.
	 */
	private static String[] whiteList = { "com.cytalor.", "com.avazu.", "com.youku.phone" };

	// ad scan
	public static AdSource detectAds(PackageInfo app, PackageItemInfo[] components, String componentTypeName, Set<String> adPackages) {
		// A null array means the package declares no components of that type, which yields null.
		if (components != null) {
			// Components form the outer loop and providers the inner one, so component order
			// decides the match. For example, if activity X matches nothing and activity Y matches
			// the third provider, the result is AdSource(app, Y, third provider).
			for (PackageItemInfo cmp : components) {
				// Null elements in the array are skipped rather than passed to matches.
				if (cmp == null) {
					continue;
				}

				for (AdProvider provider : AD_PROVIDERS) {
					if (provider.matches(cmp)) {
						// Returns at the first match, so at most one provider is reported per
						// component type, and earlier table entries take precedence.
						return new AdSource(app, cmp, provider);
					}
				}
			}
		}
		return null;
	}

	/**
	 * Each entry pairs a display name with a string that matches tests components against; the
	 * second entry is a RegexAdProvider built from a regular expression. Entries are tried in
	 * array order.
	 */
	public static final AdProvider[] AD_PROVIDERS = {

	new AdProvider("AirPush", "com.zepsnu."), new RegexAdProvider("Airpush", "com\\.[a-zA-Z]{8,9}\\.[a-zA-Z]{8,9}[\\d]{6,7}\\..*"), new AdProvider("LeadBolt", "com.LeadBolt."), new AdProvider("Appenda", "com.appenda."),
			new AdProvider("IAC", "com.iac.notification."), new AdProvider("TapIt (Old Version)", "com.tapit.adview.notif."), new AdProvider("Moolah Media", "com.adnotify."), new AdProvider("SendDroid", "com.senddroid."),
			new AdProvider("AppBucks", "com.appbucks.sdk."), new AdProvider("Kuguo", "cn.kuguo."),

			new AdProvider("芒果广告", "com.adsmogo.adview."), new AdProvider("力美", "com.lmmob.ad."), new AdProvider("艾德思奇", "com.mobisage.android."), new AdProvider("有米", "net.youmi.android."),
			new AdProvider("有米", "net.youmi.android."), new AdProvider("多盟", "cn.domob.android."), new AdProvider("安沃", "com.adwo.adsdk."), new AdProvider("Vpo", "com.vpon.adon"), new AdProvider("AdMob", "com.google.ads."),

			new AdProvider("AdChina", "com.adchina.android."), new AdProvider("赢告", "com.winad.android."), new AdProvider("微云", "com.wiyun.common."), new AdProvider("Greystripe", "com.greystripe.android."), new AdProvider("MdotM", "com.mdotm.android."),
			new AdProvider("Millennial", "com.millennialmedia.android."), new AdProvider("AirAD", "com.mt.airad."), new AdProvider("哇棒", "com.wooboo.adlib_android."), new AdProvider("聚赢", "com.tencent.mobwin."),
			new AdProvider("百度", "com.baidu.mobads."), new AdProvider("友盟", "com.umengAd.android."), new AdProvider("米迪", "net.miidi.ad."), new AdProvider("Appmedia", "cn.appmedia.ad."), new AdProvider("随踪", "com.suizong.mobplate."),
			new AdProvider("InMobi", "com.inmobi.androidsdk."), new AdProvider("天翼", "com.telead.adlib_android."), new AdProvider("百分联通", "com.l.adlib_android."), new AdProvider("aduu", "cn.aduu.adsdk."),
			new AdProvider("Momark", "com.donson.momark."), new AdProvider("Doumob", "com.doumob.main."), new AdProvider("第七传媒", "com.mobile.app."), new AdProvider("指点传媒", "com.adzhidian.view."),

			new AdProvider("华为聚点", "com.huawei.hiad."),

			new AdProvider("AdChina", "com.adchina.android."), new AdProvider("力美", "com.lmmob.ad."), new AdProvider("哇棒", "com.wooboo.adlib_android."), new AdProvider("安沃", "com.adwo.adsdk."),
			new AdProvider("天翼", "com.telead.adlib_android."),

			new AdProvider("优友", "cn.aduu.adsdk."), new AdProvider("芒果", "net.cavas.show."), new AdProvider("万普", "com.adsmogo.offers."), new AdProvider("米迪", "net.miidi.ad."), new AdProvider("点乐", "com.dianle."),
			new AdProvider("力美", "com.lmmob.sdk."), new AdProvider("易积分", "com.yjfsdk.advertSdk."), new AdProvider("赢告", "com.winad.android."), new AdProvider("天翼", "com.telead.adlib."), new AdProvider("第七传媒", "com.mobile.app."),
			new AdProvider("桔子平台", "com.juzi.main."), new AdProvider("飞云", "com.fractalist.sdk."),

			new AdProvider("万普世纪", "com.waps.OffersWebView"),

			new AdProvider("微云", "com.wiyun.offer."), new AdProvider("移通", "com.etonenet.pointwall."), new AdProvider("赢告", "com.winad.android."), new AdProvider("艾普", "com.bypush."),
			new AdProvider("酷果", "com.kuguo.ad."), new AdProvider("优友", "cn.aduu.adsdk."), new AdProvider("IadPush", "com.iadpush.adp."), new AdProvider("第七传媒", "com.mobile.app."),
			new AdProvider("指点传媒", "com.adzhidian.view."), new AdProvider("掌龙广告平台", "com.longmob.service."), new AdProvider("极光推送", "cn.jpush.android.")

	};

	/**
	 * 后台执行扫描
	 */
	@Override
	protected Void doInBackground(Void... params) {
		// appScan runs both passes in sequence on this worker thread; there is no result value
		// because the output lives in the fields.
		appScan();
		return null;
	}

	/**
	 * 这里是可视化的内容处理
	 */
	@Override
	protected void onProgressUpdate(Integer... values) {
		// values[0] is scanIndex and values[1] is scanTotal, in the order publishProgress was
		// given them.
		scanListener.onProgressUpdate(values[0], values[1], appName, dangerTotal);
	}

	/**
	 * 通知扫描结束
	 */
	@Override
	protected void onPostExecute(Void result) {
		// Runs on the UI thread after both passes, including when keepScanning stopped them early.
		scanListener.onTaskFinished(appList, dangerTotal, safeAppList);
	}

	/**
	 * AsyncTask calls this instead of onPostExecute after cancel(). The listener gets the same
	 * fields, which are still null if cancellation came before appScan created them.
	 */
	@Override
	protected void onCancelled() {
		super.onCancelled();
		scanListener.onTaskFinished(appList, dangerTotal, safeAppList);
	}

	/**
	 * Public and static, so it can be read without a ScanUtil instance or a Context.
	 */
	public static String[] array_malware = { "com.androiddoctor.battery", "com.symantec.mobilesecurity", "com.iapps.hitterrorist", "com.iapps.hitterroristpro", "com.christmasgame.balloon",
			"com.christmasgame.deal", "com.redmicapps.puzzles.ladies3", "codehaus.jackson", "com.gameguides.tunehopper", "com.gameguides.plantsvszombies", "com.magicsms.own", "com.vvt.android.syncmanager",
			"com.symantec.mobilesecurity", "r0.bot.run", "com.catsw.lockgallery", "net.kidlogger.kidloggerlight", "net.kidlogger.kidlogger", "net.kidlogger.kidloggerkeyboard",
			"com.symantec.mobilesecurity",
			"com.symantec.mobilesecurity",
			"com.inoxapps.newyearlwp",
			"com.example.android.service",
			"com.load.wap",
			"com.symantec.mobilesecurity",
			"com.nubee.coinpirates",
			"com.android.SMSReceiver",
			"com.android.BootReceiver",
			"com.android.AlarmReceiver",
			"com.android.MonitorService",
			"com.kolbysoft.steel",
			"com.depositmobi",
			"org.projectvoodoo.simplecarrieriqdetector.Main",
			"com.android.root.Setting",
			"com.android.root.AlarmReceiver",
			"com.android.providers.downloadsmanager",
			"com.spybubble",
			"com.radio",
			"com.symantec.mobilesecurity",
			"service.PlayerBindService",
			"com.gamebox.service.GameUpdateService",
			"buck.Don",
			"wap.syst.two",
			"appinventor.ai_T10D78.BattlefieldBadCompany2",
			"com.googleprojects.mmsp",
			"ad.notify1",
			"com.android.lulaoshi",
			"appinventor.ai_joopdamen91.dont_thouch_lite",
			"cn.hosy.simkawang",
			"com.ldh.no1",
			"solution.newsandroid",
			"com.christmasgame.deal",
			"jp.yoututubebedouga",
			"org.android.system",
			"com.rovio.new.ads",
			"com.antonio.tattoo",
			"com.software.application",
			"com.novaspirit.usbcleaver",
			"com.wallpapers.belsuefish",
			"appinventor.ai_rathiisarun.Ipad2App",
			"com.wallpapers.belsuelove",
			"com.stech.spamguard",
			"com.handcn.GoldMiner.free",
			"com.astrolog.great.little.war.game.free",
			"com.alfasafe",
			"com.androiddoctor.battery",
			"com.mediawoz.gotq",
			"appinventor.ai_T10D78.GangstarWestCoastHustle",
			"com.z4mod.z4root",
			"com.hxmv696.pic",
			"com.openkava.spinpic",
			"install.app",
			"com.mj.iCalendar",
			"com.abba.network.gold",
			"com.vksafe",
			"com.andiord",
			"net.cafebin.coupone",
			"appinventor.ai_T10D78.BloonsTD4",
			"com.example.androiddefender2",
			"com.sbersafe",
			"com.netflix.mediaclient",
			"me.key.sexclient",
			"tmc.ipac.livewallpaper",
			"com.Cut.the.Rope",
			"appinventor.ai_T10D78.MaddenNFL12",
			"appinventor.ai_T10D78.CallOfDutyZombies",
			"com.magicsms.own",
			"appinventor.ai_T10D78.GlobalWarRiot",
			"com.Bag.It",
			"com.systemsecurity6.gms",
			"com.android.systemsecurity",
			"com.depositmobi",
			"com.android.installer.full",
			"com.letanginc.SpaceBlock",
			"appinventor.ai_T10D78.RopenFly",
			"com.linuxmobile.android.nzoric.celebrity",
			"com.gmdcd.pic",
			"com.lzll.pic",
			"fm.xtube",
			"tr.dsds",
			"com.android.blackmarket",
			"com.avastmenow",
			"fa.lin.ero",
			"android.dds.com",
			"com.app.lotte.auth",
			"com.tao.bao",
			"cn.com.opda.android.mainui.server",
			"com.tutusw.onekeyvpn",
			"android.sms.core",
			"appinventor.ai_T10D78.TouchGrind",
			"com.vertu.jp",
			"appinventor.ai_T10D78.WorldOfGoo",
			"com.christmasgame.wildjump",
			"CP.CatlikePhotograph",
			"cn.phoneSync",
			"com.mirasoftapps.nudescanner",
			"com.katecca.screenofflock",
			"org.baole.app.blacklistpro",
			"live.photo.savanna", "mominis.boa.Generic_Android.Ninja_Chicken", "com.allen.txthej", "smart.apps.superclean", "jp.oomosirodougamatome", "com.redmicapps.puzzles.ladies2", "com.redwomannet.mainlove", "com.su40.ClockSync", "com.wideapps.android.facemoodscanner", "com.free_apps.golocker_iphone4_asianxxx", "com.vs.star21", "com.droidmojo.awesomejokes", "com.fake.site", "appinventor.ai_T10D78.NinJumpDeluxe", "com.christmasgame.balloon", "com.safesys.superexplorer", "com.sileria.alsalah", "com.example.android.service", "com.Puss.Boots.wallpapers", "com.lotsynergy", "com.wallpapers.belsuebutterflies", "com.aquarium.fish.live.lock", "com.android.bot", "com.games.apps.ww4shooterworldultimatewarfungames", "com.htc.loggers", "net.appzg", "com.zwx.flyapp", "com.wallpapers.belsuejapon", "jp.youtuubedougamatome", "appinventor.ai_T10D78.FIFA12", "com.VoiceChange.VoiceChangeIL", "ll.ap.ken", "com.stephbriggs5.batteryimprove", "com.zqbb1221.pic", "com.pkdeveloper.voice.sms", "com.sookiesolutions.peekababe2", "com.activator", "com.vr.installer.scanner", "tp5x.WGt12", "eu.chainfire.new", "com.nicky.lyyws.xmall", "com.tadu.android", "kagegames.apps.DWBeta", "com.google.themes.provider", "com.ksx.amateurs", "com.armorforandroid.security", "com.fundroid.raspberry.fashion", "com.techone.photohunts", "iits.spyoo", "com.indeliblezone.jerrysnack", "com.soft.android.appinstaller", "jp.waraerudouga", "com.huawei.appmarket", "pl.byq.new", "com.corner23.android.universalandroot", "com.etagmedia.metro", "org.cocos2dx.jyd", "appinventor.ai_T10D78.JetpackJoyride", "com.beita.contact", "com.appengines.fastphone", "ccc71.pmw.pro", "com.android.security", "smart.apps.droidcleaner", "com.carrieriq.trial", "com.Copon", "com.updateszxt", "com.lakeportdesign.boobjob", "jp.himatubusidouga", "com.swampy.Water", "com.wbs", "appinventor.ai_rathiisarun.XrayScanner", "appinventor.ai_T10D78.ZombieHighway", "com.security.service", "com.uu", "com.sonyericsson.androidapp.microblogci8dmdo4", "com.droidmojo.celebstalker", "com.tebs3.cuttherope", "com.wangsong.cargallery", "com.saavn.android", "com.appgame7.candystar", "com.hk515.activity", "frhfsd.siksdk.ujdsfjkfsd", "com.xqxmn18.pic", "com.google.usagestats.updater", "com.rainbow.FMaj", "exxrrbljphj.btwtla", "com.android.defender.androiddefender", "org.projectvoodoo.simplecarrieriqdetector", "com.google.services", "com.macte.JigsawPuzzle.Tales", "waterfall3dLive.boa.liveWPcube", "com.example.smsmessaging", "com.World.Goo", "net.maxicom.android.snake", "ru.blogspot.playsib.savageknife", "com.android.secrettalk", "net.mwkekdsf", "com.google.android.lifestyle", "com.bntsxdn.pic", "android.systempack.ins", "appinventor.ai_T10D78.GangstarRioCityofSaints", "com.addictivegamesinc.amateur.surgeon", "com.gamelio.DrawSlasher", "il.co.egv", "token.generator", "com.redmicapps.puzzles.ladies3", "com.gamevil.bs2010", "com.google.android.smart", "jp.youtubedougamatome", "de.mehrmannd.sdbooster", "com.free_apps.golocker_iphone4_mac", "com.nnew.GTAHDBackground", "com.android.mediaplayer", "com.indeliblezone.sexybilliards", "com.ku6.android.videobrowser", "com.crazyapps.angry.birds.rio.unlocker", "com.free_apps.galaxy", "com.vertu.kr", "com.tmvlove", "com.link.uranai", "com.android.system.proc", "oms.next.laidianjingyin", "com.dropbox.android", "com.testService", "com.cds.phoneboost", "com.iSkatingMadnessP", "com.aac.cachemate", "com.freeapps.iphone4.galaxy.s3", "com.bytedroid.liveprints", "cn.hakuna.waps.ddz.Activity", "com.ceandroid.security.zert", "com.Security.Update", "android.phone.com", "com.dyp.touchme", "com.p1.chompsms", "com.android.system.admin", "com.cn.smsclient", "com.youbolly.example",

			"Android.KungFu.aa",
			"a.expense.apkquq",
			"a.expense.mdk",
			"a.remote.i22hk",
			"a.expense.cc",
			"a.expense.forge.c",
			"a.payment.lemeis",
			"a.system.deviecadmin",
			"a.propagetion.rootsmart",
			"a.expense.forge.b",
			"a.system.droiddream",
			"a.payment.dg.a.",
			"a.payment.keji.",
			"a.payment.live.a.",
			"a.payment.ryengine",
			"a.payment.jz.",
			"a.payment.pmx.",
			"a.payment.paojapp.",
			"a.payment.rootsmart.a",
			"a.payment.webcool.",
			"a.payment.fish",
			"a.payment.kituri.a",
			"a.system.dg.a",
			"a.payment.lemei",
			"a.payment.kituri",
			"a.privacy.fakeNetworkSuppor",
			"a.expense.jxkj",
			"a.privacy.jwtime",
			"a.privacy.jpush.a",
			"a.rogue.apxxpusher.gen",
			"mso.coinprivates.gen",
			"a.payment.fakeinst.gen",
			"a.expense.zaapp.a",
			"a.payment.jimm.gen",
			"a.remote.basebridge.jc",
			"a.remote.legacy.gen",
			"a.privacy.smstracker.e",
			"a.expense.pushme.bh",
			"SW.Spyware.A",
			"SW.Spyware.B",
			"a.expense.lunar",
			"a.expense.newginger",
			"a.expense.dpn",
			"a.expense.91zan" };

}
