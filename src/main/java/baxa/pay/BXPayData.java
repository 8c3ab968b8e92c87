/*
 * Carries one purchase's fields, all as strings, as the obj of the Message that BXPaySdkBase posts
 * to its handler; the class only keeps what callers set and does no checking.
 */
package baxa.pay;

public class BXPayData {
	private String payId;
	private String data;
	private String payMoney;
	private String info;
	private String name;

	public void setPayId(String payId) {
		this.payId = payId;
	}

	public String getData() {
		return data;
	}

	public void setData(String data) {
		this.data = data;
	}

	public String getPayMoney() {
		return payMoney;
	}

	public void setPayMoney(String payMoney) {
		this.payMoney = payMoney;
	}

	public String getInfo() {
		return info;
	}

	public void setInfo(String info) {
		this.info = info;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
