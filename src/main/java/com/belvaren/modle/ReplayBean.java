package com.belvaren.modle;

import java.io.Serializable;

/**
 * The item whose comments are shown: its id, title, kind ("Video" or "News"), JSON address, main
 * picture and comment count.
 */
public class ReplayBean implements Serializable {
	private String id;
	private String title;
	private String type;
	private String json_url;
	private String mainpic;
	private String comcount;

	/**
	 * Argument order differs from VideoItemBean. Only id and title can be read back here.
	 */
	public ReplayBean(String id, String title, String type, String json_url, String mainpic, String comcount) {
		this.id = id;
		this.title = title;
		this.type = type;
		this.json_url = json_url;
		this.mainpic = mainpic;
		this.comcount = comcount;
	}

	public String getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}
}
