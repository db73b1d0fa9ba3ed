/*
 * Holds the latest version's number, description and download URL as MyUpdaterParser reads them;
 * each field stays null until its tag is parsed.
 */
package com.update;

/**
 * 服务器上最新版本的信息
 */
public class Updater {

	private String versionNumber;
	private String description;
	private String url;

	public String getVersionNumber() {
		return versionNumber;
	}

	public void setVersionNumber(String versionNumber) {
		this.versionNumber = versionNumber;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}
