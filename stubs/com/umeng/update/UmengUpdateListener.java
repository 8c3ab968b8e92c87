/* Part of a small working replacement of the Umeng update SDK (see UmengUpdateAgent). */
package com.umeng.update;

public interface UmengUpdateListener {
	/** 0 update, 1 no update, 2 not on Wi-Fi, 3 time out; updateInfo only with 0. */
	void onUpdateReturned(int updateStatus, UpdateResponse updateInfo);
}
