/* Part of a small working replacement of the Umeng update SDK (see UmengUpdateAgent). */
package com.umeng.update;

public interface UmengDownloadListener {
	void OnDownloadStart();

	void OnDownloadUpdate(int progress);

	void OnDownloadEnd(int result, String file);
}
