/*
 * Keeps a browsing history of Product entries in a private SharedPreferences file, keyed by save
 * time in milliseconds with each product's JSON as the value. Saving drops any earlier entry with
 * the same cid and, once the stored count has reached 15, the entry with the smallest time key;
 * reading returns products newest first. getInstance must be called before the instance methods,
 * since it opens the preferences file on first use.
 */
package com.list.cls;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

public class HistoryPreference {
	private static HistoryPreference instanceHistoryPreference = null;
	private static Context context = null;
	private static int history_max_number = 15;// history_max_number是保存浏览历史的最大个数

	public static HistoryPreference getInstance(Context _context) {
		// The context is replaced on every call, but the preferences file is opened only on the
		// first call.
		context = _context;
		if (instanceHistoryPreference == null) {
			instanceHistoryPreference = new HistoryPreference();
			sharedPref = context.getSharedPreferences("historyPrefrence",
					Context.MODE_PRIVATE);
		}
		return instanceHistoryPreference;
	}

	// 保存节目
	public void saveProgram(Product product) {

		SharedPreferences.Editor editor = sharedPref.edit();
		Map<String, ?> savedProgram = sharedPref.getAll();

		long currentTime = System.currentTimeMillis();
		String shouldBeRemoved = "0";
		// 取出最早id，并移除同一节目的旧记录
		for (Entry<String, ?> entry : savedProgram.entrySet()) {
			// shouldBeRemoved starts as the literal "0", so the first key is always taken; after
			// that the smaller key wins, e.g. keys 200, 100, 300 leave 100.
			if (Long.parseLong(entry.getKey()) < Long
					.parseLong(shouldBeRemoved) || shouldBeRemoved == "0") {
				shouldBeRemoved = entry.getKey();
			}
			if (Product.fromJson(entry.getValue().toString())
					.getCid().equals(product.getCid())) {
				editor.remove(entry.getKey());
			}

		}

		// 个数已经达到上限时移除最早的记录
		if (savedProgram.size() >= history_max_number) {
			if (shouldBeRemoved != null) {
				editor.remove(shouldBeRemoved);
			}
		}
		// Two saves in the same millisecond share a key, and the later one overwrites the earlier.
		editor.putString(String.valueOf(currentTime), product.toJson());
		editor.commit();
	}

	// 读取节目列表
	public ArrayList<Product> getHistoryList() {
		ArrayList<Product> sortedProgramList = new ArrayList<Product>();
		Map<String, ?> savedProgram = sharedPref.getAll();
		List<Map.Entry<String, ?>> list = new ArrayList<Map.Entry<String, ?>>(
				savedProgram.entrySet());

		// Keys are compared as numbers rather than strings, so a key with more digits still sorts
		// as later.
		Collections.sort(list, new Comparator<Map.Entry<String, ?>>() {
			// 降序排序
			public int compare(Entry<String, ?> o1, Entry<String, ?> o2) {
				return Long.compare(Long.parseLong(o2.getKey()),
						Long.parseLong(o1.getKey()));
			}
		});

		for (Map.Entry<String, ?> entry : list) {
			sortedProgramList.add(Product.fromJson(entry.getValue().toString()));
		}
		return sortedProgramList;
	}

	private static SharedPreferences sharedPref = null;

}
