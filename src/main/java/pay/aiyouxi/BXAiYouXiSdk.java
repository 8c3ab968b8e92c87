/*
 * Adapts the shared BXPaySdkBase payment flow to the Fee.pay call of the egame TV fee library,
 * mapping BXPayData fields onto its arguments.
 */
package pay.aiyouxi;

import android.app.Activity;
import android.os.Handler;

import baxa.pay.BXPayData;
import baxa.pay.BXPaySdkBase;

import com.egame.tvfee.Fee;

public class BXAiYouXiSdk extends BXPaySdkBase
{

	public BXAiYouXiSdk(Activity context, Handler handler) 
	{
		super(context, handler);
	}

	String gameId; 
	String gameName; 
	String cpCode; 
	String serialStr;
	
	@Override
	protected void init()
	{
		this.gameId = "YOUR_GAME_ID";
		this.gameName = "霸王别机";
		this.cpCode = "YOUR_CP_CODE";
		this.serialStr = "";
		
	}

	@Override
	public boolean pay(BXPayData data) 
	{
		// The data is kept in the inherited payData field and true is reported at once; the
		// purchase outcome is not part of this result.
		this.payData = data;
		this.payAiYouXi(data);
		return true;
	}
	
	
	protected void payAiYouXi(BXPayData data) 
	{
		// BXPayData fields are reused: data becomes the tool id, name the external order number,
		// payMoney the price and info the description.
		String toolId = data.getData();
		String exorderno = data.getName();
		String price = data.getPayMoney();
		String desc = data.getInfo();
		
		System.out.println("计费 toolId = " + toolId);
		System.out.println("计费 exorderno = " + exorderno);
		System.out.println("计费 price = " + price);
		System.out.println("计费 desc = " + desc);
		System.out.println("计费 cpCode = " + cpCode);
		
		
		// gameId is null until init assigns it; then the charge is skipped while pay has still
		// returned true.
		if(this.gameId != null)
		{
			System.out.println("计费  触发Fee.pay");
			Fee.pay(this.activity, gameId, gameName, toolId, price, cpCode, desc, exorderno);
		}

	}

}
