package com.belvaren.modle;

import java.io.Serializable;

/**
 * One news item of a list (also a topic's own header item), as the news server sends it. All
 * values are text: counts such as fav and comcount are decimal strings, update_time is Unix
 * seconds or "yyyy-MM-dd HH:mm:ss". type picks the row: "4" three images, "99" large image,
 * "10" a topic, "3" a video, "1" no picture, anything else a plain row.
 */
public class NewsBean implements Serializable {
	private String nid;
	private String title;
	/**
	 * The getter and setter share the array with the caller, not a copy. Changes show on both
	 * sides.
	 */
	private String[] imgs;
	private String attname;
	/**
	 * fav and comcount hold decimal text. Parse them before comparing or counting.
	 */
	private String fav;
	private String copyfrom;
	private String comcount;
	/**
	 * Either form may arrive, so code reading update_time must handle both.
	 */
	private String update_time;
	private String type;
	private String sid;
	private String rtype;
	private String json_url;

	public String getNid() {
		return nid;
	}

	public void setNid(String nid) {
		this.nid = nid;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String[] getImgs() {
		return imgs;
	}

	public void setImgs(String[] imgs) {
		this.imgs = imgs;
	}

	public String getAttname() {
		return attname;
	}

	public void setAttname(String attname) {
		this.attname = attname;
	}

	public String getFav() {
		return fav;
	}

	public void setFav(String fav) {
		this.fav = fav;
	}

	public String getCopyfrom() {
		return copyfrom;
	}

	public void setCopyfrom(String copyfrom) {
		this.copyfrom = copyfrom;
	}

	public String getComcount() {
		return comcount;
	}

	public void setComcount(String comcount) {
		this.comcount = comcount;
	}

	public String getUpdate_time() {
		return update_time;
	}

	public void setUpdate_time(String update_time) {
		this.update_time = update_time;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getSid() {
		return sid;
	}

	public void setSid(String sid) {
		this.sid = sid;
	}

	public String getRtype() {
		return rtype;
	}

	public void setRtype(String rtype) {
		this.rtype = rtype;
	}

	public String getJson_url() {
		return json_url;
	}

	public void setJson_url(String json_url) {
		this.json_url = json_url;
	}
}
