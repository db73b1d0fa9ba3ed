/*
 * Carries a chosen channel's cid and name, and this class never sets either one.
 */
package com.dq;

/**
 * 大全中选中的频道
 */
public class ChannelInfo {

	private String cid;
	private String cname;

	public String getCid() {
		return cid;
	}

	public String getCname() {
		return cname;
	}
}
