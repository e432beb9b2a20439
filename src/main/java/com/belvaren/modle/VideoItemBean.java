package com.belvaren.modle;

import java.io.Serializable;

/**
 * The video being watched: its id, its JSON address, title, poster picture and comment count.
 */
public class VideoItemBean implements Serializable {
	private String vid;
	private String json_url;
	private String title;
	private String mainpic;
	private String comcount;

	/**
	 * Order is (vid, json_url, title, ...), unlike ReplayBean's (id, title, type, json_url, ...).
	 * All values are fixed once built.
	 */
	public VideoItemBean(String vid, String json_url, String title, String mainpic, String comcount) {
		this.vid = vid;
		this.json_url = json_url;
		this.title = title;
		this.mainpic = mainpic;
		this.comcount = comcount;
	}

	public String getVid() {
		return vid;
	}

	public String getJson_url() {
		return json_url;
	}

	public String getTitle() {
		return title;
	}

	public String getMainpic() {
		return mainpic;
	}

	public String getComcount() {
		return comcount;
	}
}
