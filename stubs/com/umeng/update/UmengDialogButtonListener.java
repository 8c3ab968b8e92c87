/* Part of a small working replacement of the Umeng update SDK (see UmengUpdateAgent). */
package com.umeng.update;

public interface UmengDialogButtonListener {
	/** The update dialog's button: 5 update, 6 not now, 7 ignore this version. */
	void onClick(int status);
}
