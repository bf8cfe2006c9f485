/*
 * Backs a pinned-header list of APK files split into an installed section and another section,
 * both chosen by each item's sort key. getView fills the rows and shows a section header on the
 * first row of each section. The pinned header reports that same section's count, byte total and
 * select-all box. Single checks, section checks (initCheck, setAllCheck) and the delete dialog all
 * update the static position-keyed map hash together with the byte sum hashtotal, and they report
 * changes through OnMemoryCheckChange. cleanAll deletes the files of every entry in hash and then
 * passes the map to the listener.
 */
package com.cytalor.mobilesecurity.appmanager.adapter;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cytalor.mobilesecurity.R;
import com.cytalor.mobilesecurity.bean.AppPackageInfo;
import com.cytalor.mobilesecurity.listener.OnMemoryCheckChange;
import com.cytalor.mobilesecurity.utils.BitmapUtils;
import com.cytalor.mobilesecurity.utils.TimeUtils;
import com.cytalor.mobilesecurity.utils.ToolUtils;
import com.cytalor.mobilesecurity.weight.MySectionIndexer;
import com.cytalor.mobilesecurity.weight.PinnedHeaderListView;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class ApkFileAdapter extends BaseAdapter implements PinnedHeaderListView.PinnedHeaderAdapter,
		AbsListView.OnScrollListener {

	/**
	 * This is the caller's own list, not a copy, so the dialog's delete also removes the item from
	 * the caller's list.
	 */
	private ArrayList<AppPackageInfo> apkdatas;
	/**
	 * Supplies the section-to-position mapping that getPinnedHeaderState uses to pick the header
	 * state.
	 */
	private MySectionIndexer mIndexer;
	private int mLocationPosition = -1; // 当前悬浮分类条的位置
	private Context context;
	public static HashMap<Integer, AppPackageInfo> hash; // 保存选中的数据
	/**
	 * Per-section counts and byte totals shown in the row headers and the pinned header; they are
	 * set in the constructor and lowered by the dialog's delete.
	 */
	private int InstalledSize = 0;
	private int unInstalledSize = 0;
	private long InstalledTotal = 0;
	private long unInstalledTotal = 0;
	/**
	 * Sum of getTotalsize over the rows in hash, reported to the listener after every selection
	 * change.
	 */
	private long hashtotal = 0;
	private OnMemoryCheckChange onMemoryCheckChange;
	/**
	 * Select-all state of the install section and of the other section, shown in the header
	 * checkboxes.
	 */
	private boolean isInstallCheck = false;
	private boolean isUnInstallCheck = false;
	/**
	 * Shared across all rows and reassigned on every getView call; the click listeners capture
	 * info and position, not this field.
	 */
	private ViewHolder holder;
	/**
	 * Creating an adapter replaces the static hash, which drops any earlier selection.
	 */
	@SuppressLint("UseSparseArrays")
	public ApkFileAdapter(ArrayList<AppPackageInfo> mList,
			MySectionIndexer mIndexer, Context context,
			OnMemoryCheckChange onMemoryCheckChange) {
		this.apkdatas = mList;
		this.mIndexer = mIndexer;
		this.context = context;
		hash = new HashMap<Integer, AppPackageInfo>();
		this.onMemoryCheckChange = onMemoryCheckChange;
		// Per-section counts and byte totals are computed here; the dialog's delete lowers them.
		// Any entry whose sort key is not the install label counts as uninstalled. An exception,
		// such as from a null sort key, ends the loop and keeps the partial sums.
		try {
			InstalledSize = 0;
			unInstalledSize = 0;
			unInstalledTotal = 0;
			InstalledTotal = 0;
			for (int i = 0, size = apkdatas.size(); i < size; i++) {
				// For example, two install rows of 100 and 50 bytes and one other row of 30 bytes
				// give InstalledSize 2, InstalledTotal 150, unInstalledSize 1 and unInstalledTotal
				// 30.
				if (apkdatas.get(i).getSortKey()
						.equals(context.getString(R.string.tc_install))) {
					InstalledSize++;
					InstalledTotal += apkdatas.get(i).getTotalsize();
				} else {
					unInstalledSize++;
					unInstalledTotal += apkdatas.get(i).getTotalsize();
				}
			}
		} catch (Exception e) {
		}
	}

	@Override
	public int getCount() {
		return apkdatas != null ? apkdatas.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// A new row inflates its views and caches them in a holder on the tag; a recycled row
		// takes its holder back from the tag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.tc_apk_item, null);
			holder.icon = (ImageView) convertView.findViewById(R.id.img_icon);
			holder.appName = (TextView) convertView.findViewById(R.id.app_name);
			holder.check = (CheckBox) convertView.findViewById(R.id.check);
			holder.tc_appmanager_item2_total = (TextView) convertView
					.findViewById(R.id.tc_appmanager_item2_total);
			holder.tc_apk_item_check = (CheckBox) convertView
					.findViewById(R.id.tc_apk_item_check);
			holder.app_size = (TextView) convertView.findViewById(R.id.app_size);
			holder.tc_apk_item_layout = (RelativeLayout) convertView
					.findViewById(R.id.tc_apk_item_layout);

			convertView.setTag(holder);

		} else {
			holder = (ViewHolder) convertView.getTag();
			// The recycled box is cleared first, so if reading isChoose later fails the row is
			// left unchecked.
			holder.check.setChecked(false);
		}

		final AppPackageInfo info = apkdatas.get(position);
		try {
			// The name comes from the stored name, then from a lookup by package name, and finally
			// from the package name itself.
			if (!TextUtils.isEmpty(info.getAppname())) {
				holder.appName.setText(info.getAppname());
			} else if (!TextUtils
					.isEmpty(ToolUtils.getAppName(context, info.getPackageName()))) {
				holder.appName.setText(ToolUtils.getAppName(context,
						info.getPackageName()));
			} else {
				holder.appName.setText(info.getPackageName());
			}

		} catch (Exception e) {

		}
		try {
			// The icon is the stored drawable or, failing that, one looked up by package name;
			// both are cast to BitmapDrawable and rounded with a radius of 2.0f. Any exception is
			// swallowed and leaves the ImageView unchanged.
			if (info.getAppIcon() != null) {
				holder.icon.setImageBitmap(BitmapUtils.getRoundedCornerBitmap(
						((BitmapDrawable) info.getAppIcon()).getBitmap(),2.0f));
			} else {
				holder.icon
						.setImageBitmap(BitmapUtils.getRoundedCornerBitmap(
								((BitmapDrawable) ToolUtils.getAppIcon(context,
										info.getPackageName())).getBitmap(), 2.0f));
			}
		} catch (Exception e) {

		}

		// These two views are looked up again on every call instead of being kept in the holder.
		holder.sortKeyLayout = (RelativeLayout) convertView.findViewById(R.id.sort_key_layout);
		holder.sortKey = (TextView) convertView.findViewById(R.id.sort_key);
		try {
			holder.sortKey.setText(info.getSortKey());
		} catch (Exception e) {

		}

		try {
			// The header shows only on the first row of a section, which is position 0 or a row
			// whose key differs from the previous row's. With keys install, install, other, rows 0
			// and 2 show it, each with its section's count and its label plus the formatted total.
			if (!TextUtils.isEmpty(info.getSortKey())) {
				if (position > 0) {
					if (info.getSortKey()
							.equals(apkdatas.get(position - 1).getSortKey())) {
						holder.sortKeyLayout.setVisibility(View.GONE);
					} else {
						holder.sortKeyLayout.setVisibility(View.VISIBLE);
						if (info.getSortKey().equals(
								context.getString(R.string.tc_install))) {
							holder.tc_appmanager_item2_total.setText(String
									.valueOf(InstalledSize));
							holder.sortKey.setText(info.getSortKey()
									+ ToolUtils.formatSize(context,
											InstalledTotal));
						} else {
							holder.tc_appmanager_item2_total.setText(String
									.valueOf(unInstalledSize));
							holder.sortKey.setText(info.getSortKey()
									+ ToolUtils.formatSize(context,
											unInstalledTotal));
						}

					}

				} else {
					holder.sortKeyLayout.setVisibility(View.VISIBLE);
					if (info.getSortKey().equals(
							context.getString(R.string.tc_install))) {
						holder.tc_appmanager_item2_total.setText(String
								.valueOf(InstalledSize));
						holder.sortKey.setText(info.getSortKey()
								+ ToolUtils
										.formatSize(context, InstalledTotal));
					} else {
						holder.tc_appmanager_item2_total.setText(String
								.valueOf(unInstalledSize));
						holder.sortKey.setText(info.getSortKey()
								+ ToolUtils.formatSize(context,
										unInstalledTotal));
					}

				}
			} else {
				holder.sortKeyLayout.setVisibility(View.GONE);
			}
		} catch (Exception e) {

		}
		try {
			holder.check.setChecked(info.isChoose());
		} catch (Exception e) {

		}
		// The toggle follows info.isChoose, not the checkbox state, and the map key is the row's
		// position.
		holder.check.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Unchecking one row clears its section's select-all flag and redraws the list;
				// checking a row leaves the flag as it is.
				if (info.isChoose()) {
					hash.remove(position);
					info.setChoose(false);
					hashtotal = hashtotal - info.getTotalsize();
					onMemoryCheckChange.onCheckChange(false, position,
							hashtotal);
					if (info.getSortKey().equals(
							context.getString(R.string.tc_unnstall))) {
						isUnInstallCheck = false;
					} else {
						isInstallCheck = false;
					}
					notifyDataSetChanged();
				} else {
					hash.put(position, info);
					hashtotal = hashtotal + info.getTotalsize();
					info.setChoose(true);
					onMemoryCheckChange.onCheckChange(true, position, hashtotal);
				}
			}
		});

		// Only the non-install section's header box is restored from its flag when the row is
		// rebound.
		if (holder.sortKeyLayout.getVisibility() == View.VISIBLE) {
			if (context.getString(R.string.tc_unnstall).equals(
					apkdatas.get(position).getSortKey())) {
				holder.tc_apk_item_check.setChecked(isUnInstallCheck);
			}
		}
		// The click has already toggled this row's box: its section follows the box's new state.
		holder.tc_apk_item_check.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				boolean isCheck = ((CheckBox) v).isChecked();
				if (context.getString(R.string.tc_install).equals(info.getSortKey())) {
					isInstallCheck = isCheck;
				} else {
					isUnInstallCheck = isCheck;
				}
				initCheck(isCheck, info.getSortKey());

			}
		});
		try {
			holder.app_size.setText(ToolUtils.formatSize(context,
					info.getTotalsize()));
		} catch (Exception e) {

		}

		// Tapping the row body opens the details dialog, which also offers the delete.
		holder.tc_apk_item_layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				initDialog(info,position);
			}
		});
		return convertView;
	}

	@Override
	public int getPinnedHeaderState(int position) {
		// The state is 0 (hidden) when the position is negative or equals a recorded
		// mLocationPosition, 2 (pushed up) on the last row of a section, and 1 otherwise. For
		// example, with sections starting at 0 and 5, position 4 lies in section 0, the next
		// section starts at 5, and 4 == 5 - 1 gives 2. A next-section result of -1 skips the
		// pushed-up case.
		int realPosition = position;
		if (realPosition < 0
				|| (mLocationPosition != -1 && mLocationPosition == realPosition)) {
			// header hidden
			return 0;
		}
		mLocationPosition = -1;
		int section = mIndexer.getSectionForPosition(realPosition);
		int nextSectionPosition = mIndexer.getPositionForSection(section + 1);
		if (nextSectionPosition != -1
				&& realPosition == nextSectionPosition - 1) {
			// last item of a section: header pushed up
			return 2;
		}
		// header visible
		return 1;
	}

	@Override
	public void configurePinnedHeader(View header, int position, int alpha) {
		// The header is filled from the section of the row at position: its count, its label plus
		// the formatted byte total, and its select-all flag.
		if (apkdatas.get(position).getSortKey()
				.equals(context.getString(R.string.tc_install))) {
			((TextView) header.findViewById(R.id.tc_appmanager_item2_total))
					.setText(String.valueOf(InstalledSize));
			((TextView) header.findViewById(R.id.group_title))
					.setText(context.getString(R.string.tc_install)
							+ ToolUtils.formatSize(context, InstalledTotal));
			((CheckBox) header.findViewById(R.id.tc_apk_item_check))
					.setChecked(isInstallCheck);
		} else {
			((TextView) header.findViewById(R.id.tc_appmanager_item2_total))
					.setText(String.valueOf(unInstalledSize));
			((TextView) header.findViewById(R.id.group_title))
					.setText(context.getString(R.string.tc_unnstall)
							+ ToolUtils.formatSize(context, unInstalledTotal));
			((CheckBox) header.findViewById(R.id.tc_apk_item_check))
					.setChecked(isUnInstallCheck);
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {

	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// Each scroll passes the first visible row to the list so it can reposition and refill the
		// pinned header.
		if (view instanceof PinnedHeaderListView) {
			((PinnedHeaderListView) view).configureHeaderView(firstVisibleItem);
		}
	}

	private class ViewHolder {
		ImageView icon;
		TextView appName;
		CheckBox check;
		TextView tc_appmanager_item2_total;
		CheckBox tc_apk_item_check;
		TextView app_size;
		RelativeLayout tc_apk_item_layout;
		RelativeLayout sortKeyLayout;
		TextView sortKey;
	}

	
	/**
	 * Builds a details dialog for one APK: name, file date, size and path, with a cancel button
	 * and an OK button that deletes the file.
	 */
	private void initDialog(final AppPackageInfo info,int position) {
		final AlertDialog dlg = new AlertDialog.Builder(context).create();
		// show() runs before setContentView, so the custom layout replaces the dialog's own
		// content.
		dlg.show();
		Window window = dlg.getWindow();
		window.setContentView(R.layout.tc_list_item_dialog);
		
		ImageView dialog_icon = (ImageView) window
				.findViewById(R.id.dialog_icon);
		try {
			if (info.getAppIcon() != null) {
				dialog_icon.setImageBitmap(BitmapUtils.getRoundedCornerBitmap(
						((BitmapDrawable) info.getAppIcon()).getBitmap(), 2.0f));
			} else {
				dialog_icon.setImageBitmap(BitmapUtils.getRoundedCornerBitmap(
						((BitmapDrawable) ToolUtils.getAppIcon(context,
										info.getPackageName())).getBitmap(),2.0f));
			}
		} catch (Exception e1) {

		}
		
		TextView dialog_title_text = (TextView) window
				.findViewById(R.id.dialog_title_text);
		if (!TextUtils.isEmpty(info.getAppname())) {
			dialog_title_text.setText(info.getAppname());
		} else if (!TextUtils.isEmpty(ToolUtils.getAppName(context, info.getPackageName()))) {
			dialog_title_text.setText(ToolUtils.getAppName(context, info.getPackageName()));
		} else {
			dialog_title_text.setText(info.getPackageName());
		}
		
		TextView dialog_title_message = (TextView) window
				.findViewById(R.id.dialog_title_message);
		dialog_title_message.setText(R.string.tc_date);

		TextView dialog_title_content = (TextView) window
				.findViewById(R.id.dialog_title_content);
		// The date and size come from the file on disk (lastModified, length), not from the values
		// stored on info.
		dialog_title_content.setText(TimeUtils.toTime(new File(info
				.getPath()).lastModified()));

		TextView dialog_title_date = (TextView) window
				.findViewById(R.id.dialog_title_date);
		dialog_title_date.setText(R.string.tc_app_size);

		TextView dialog_title_date_content = (TextView) window
				.findViewById(R.id.dialog_title_date_content);
		dialog_title_date_content.setText(ToolUtils.formatSize(context, new File(
				info.getPath()).length()));

		TextView dialog_title_size = (TextView) window
				.findViewById(R.id.dialog_title_size);
		dialog_title_size.setText(R.string.tc_path);

		TextView dialog_title_size_content = (TextView) window
				.findViewById(R.id.dialog_title_size_content);
		dialog_title_size_content.setText(info.getPath());

		Button dialog_btn_cancel = (Button) window
				.findViewById(R.id.dialog_btn_cancel);
		dialog_btn_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dlg.dismiss();
			}
		});
		Button dialog_btn_ok = (Button) window.findViewById(R.id.dialog_btn_ok);
		dialog_btn_ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The selection total changes only when the deleted row was checked.
				if (hash.get(position) != null) {
					hash.remove(position);
					hashtotal -= info.getTotalsize();
					onMemoryCheckChange.onChanckAllChange(hashtotal);
				}
				File file = new File(info
						.getPath());
				file.delete();
				apkdatas.remove(info);
				// The item leaves its section's count and total too.
				if (context.getString(R.string.tc_install).equals(info.getSortKey())) {
					InstalledSize--;
					InstalledTotal -= info.getTotalsize();
				} else {
					unInstalledSize--;
					unInstalledTotal -= info.getTotalsize();
				}
				// hash is keyed by position and later rows moved up: refill it from the checked rows.
				hash.clear();
				for (int i = 0; i < apkdatas.size(); i++) {
					if (apkdatas.get(i).isChoose()) {
						hash.put(i, apkdatas.get(i));
					}
				}
				notifyDataSetChanged();
				dlg.dismiss();
			}
		});
	}

	private void initCheck(boolean isCheck, String sortKey) {
		// Only rows in sortKey's section are touched. When checking, rows already in hash are
		// skipped so that no size is added twice. For example, with sizes 10 and 20 and the first
		// row already checked (hashtotal 10), checking all adds only 20, giving 30. When
		// unchecking, only rows present in hash are removed.
		for (int i = 0, size = apkdatas.size(); i < size; i++) {
			if (isCheck) {
				if (apkdatas.get(i).getSortKey().equals(sortKey)
						&& hash.get(i) == null) {
					apkdatas.get(i).setChoose(isCheck);
					hash.put(i, apkdatas.get(i));
					hashtotal += apkdatas.get(i).getTotalsize();
				}
			} else {
				if (apkdatas.get(i).getSortKey().equals(sortKey)
						&& hash.get(i) != null) {
					apkdatas.get(i).setChoose(isCheck);
					hash.remove(i);
					hashtotal -= apkdatas.get(i).getTotalsize();
				}
			}
		}
		// The new total is reported once after the loop, and the redraw then refreshes the row
		// boxes.
		onMemoryCheckChange.onChanckAllChange(hashtotal);
		notifyDataSetChanged();
	}

	/**
	 * index is the row under the pinned header; its sort key decides which section flips. The
	 * header box and the flag are toggled first, and initCheck then applies the new state to every
	 * row in that section.
	 */
	public void setAllCheck(View header, Integer index) {
		if (apkdatas.get(index).getSortKey()
				.equals(context.getString(R.string.tc_install))) {
			if (((CheckBox) header.findViewById(R.id.tc_apk_item_check))
					.isChecked()) {
				((CheckBox) header.findViewById(R.id.tc_apk_item_check))
						.setChecked(false);
				isInstallCheck = false;
			} else {
				((CheckBox) header.findViewById(R.id.tc_apk_item_check))
						.setChecked(true);
				isInstallCheck = true;
			}
			initCheck(isInstallCheck, context.getString(R.string.tc_install));
		} else {
			if (((CheckBox) header.findViewById(R.id.tc_apk_item_check))
					.isChecked()) {
				((CheckBox) header.findViewById(R.id.tc_apk_item_check))
						.setChecked(false);
				isUnInstallCheck = false;
			} else {
				((CheckBox) header.findViewById(R.id.tc_apk_item_check))
						.setChecked(true);
				isUnInstallCheck = true;
			}
			initCheck(isUnInstallCheck, context.getString(R.string.tc_unnstall));
		}
	}

	public void cleanAll() {
		// Every file in hash is deleted here, but the list, counts and hashtotal are left
		// unchanged; the map is handed to onHashMap for the listener to act on.
		if (hash != null) {
			Set<Map.Entry<Integer, AppPackageInfo>> entries = hash.entrySet();
			for (Iterator<Map.Entry<Integer, AppPackageInfo>> iter = entries
					.iterator(); iter.hasNext();) {
				Map.Entry<Integer, AppPackageInfo> entry = iter
						.next();
				AppPackageInfo info = entry.getValue();
				File file = new File(info.getPath());
				file.delete();
			}
			onMemoryCheckChange.onHashMap(hash);
		}
	}
}
