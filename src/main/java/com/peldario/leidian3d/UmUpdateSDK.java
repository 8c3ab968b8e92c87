/*
 * Configures the Umeng update agent and starts an update check for the stored context.
 * updateVersion clears any download listener, limits checks to Wi-Fi and turns off the agent's own
 * popup, so the update listener decides what the user sees: the update dialog when an update
 * exists, or a short toast otherwise. A dialog listener then finishes MainActivity.instance for
 * button statuses 6 and 7, and empty download callbacks are installed last.
 */
package com.peldario.leidian3d;

import android.content.Context;
import android.widget.Toast;

import com.umeng.update.UmengDialogButtonListener;
import com.umeng.update.UmengDownloadListener;
import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateResponse;

//检测版本更新
public class UmUpdateSDK {
	/**
	 * Used both to start the check and by the callbacks to show toasts and the dialog.
	 */
	private Context context = null;
	
	public UmUpdateSDK(Context _context) {
		this.context = _context;
    }
	
	public void updateVersion(){
		UmengUpdateAgent.setDownloadListener(null);
		
		//只在WIFI下更新
		UmengUpdateAgent.setUpdateOnlyWifi(true);
		//true 强制弹出   false不弹出
		UmengUpdateAgent.setUpdateAutoPopup(false);
		
		// Because auto popup is off, this listener is the only path to the update dialog; statuses
		// other than 0 to 3 match no case and show nothing.
		UmengUpdateAgent.setUpdateListener(new UmengUpdateListener() {

            @Override
            public void onUpdateReturned(int updateStatus,UpdateResponse updateInfo) {
                    switch (updateStatus) {
	                    case 0: // has update
	                    	UmengUpdateAgent.showUpdateDialog(context, updateInfo);
	                            break;
	                    case 1: // has no update
	                            Toast.makeText(context, "没有更新", Toast.LENGTH_SHORT).show();
	                            break;
	                    case 2: // none wifi
	                            Toast.makeText(context, "没有WIFI", Toast.LENGTH_SHORT).show();
	                            break;
	                    case 3: // time out
	                            Toast.makeText(context, "超时", Toast.LENGTH_SHORT).show();
	                            break;
                    }
            }
		});
		
        //调用此方法进行更新
		UmengUpdateAgent.update(context);
		
		// Statuses 6 and 7 both finish the activity through the static MainActivity.instance, so
		// it must be set before a dialog button is pressed; any other status does nothing.
		UmengUpdateAgent.setDialogListener(new UmengDialogButtonListener() {
			 
            @Override
            public void onClick(int status) {
                switch (status) {
                case 6:
                        MainActivity.instance.finish();
                        break;
                case 7:
                        MainActivity.instance.finish();
                        break;
                }
            }
			
        });
		
		// Replaces the null listener set at the start; all three callbacks are empty, so download
		// progress and results are ignored.
		UmengUpdateAgent.setDownloadListener(new UmengDownloadListener() {
		    /**
		     * 下载开始
		     */
			@Override
			public void OnDownloadStart() {
			}
			/**
			 * 更新下载应用的进度
			 * @param progress 下载的进度
			 */
			@Override
			public void OnDownloadUpdate(int progress) {
			}
			/**
			 * 下载结束
			 * @param result 下载结果
			 * @param file 下载好的文件
			 */
			@Override
			public void OnDownloadEnd(int result, String file) {
			}
		});
        
	}
}
