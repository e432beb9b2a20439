package com.belvaren.modle;

import java.io.Serializable;

/**
 * A news channel: its id and its display name.
 */
public class NewsChannelBean implements Serializable {
	private String cid;
	private String cnname;

	public String getCid() {
		return cid;
	}

	public void setCid(String cid) {
		this.cid = cid;
	}

	public String getCnname() {
		return cnname;
	}

	public void setCnname(String cnname) {
		this.cnname = cnname;
	}
}
