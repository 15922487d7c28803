/*
 * Reports the current network type: report reads the type, maps it to one of two codes, and posts
 * that code asynchronously under sourceName through the base class.
 */
package ks.cm.antivirus.applock.protocol;

import com.alterel.security.util.NetworkUtil;

import ks.cm.antivirus.main.MobileDubaApplication;

public class NetworkTypeProtocol extends BaseProtocol {

	private String sourceName;
	
	@Override
	public void report() {
		int netType = NetworkUtil.getNetworkType(MobileDubaApplication.getInstance());
		int networkTypeProtocolCode = toProtocolCode(netType);
		doPostAsync(sourceName, networkTypeProtocolCode);
	}
	
	/**
	 * Type 3 maps to 0x10 and every other value, including unknown ones, maps to 0x11.
	 */
	private int toProtocolCode(int netType) {
		int code;
		switch(netType){
		case 3:
			code = 0x10;
			break;
		default:
			code = 0x11;
		}
		return code;
	}
}
