/* Part of a small working replacement of the Umeng update SDK (see UmengUpdateAgent). */
package com.umeng.update;

/** The newer version that the update dialog shows. */
public class UpdateResponse {
	public final String version;
	public final String notes;

	public UpdateResponse(String version, String notes) {
		this.version = version;
		this.notes = notes;
	}
}
