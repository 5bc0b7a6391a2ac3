package com.calrorex.sweetbaby.response;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 相册照片列表返回
 */
public class PhotoListForAlbumResponse {
	private String status;
	private ArrayList<PhotoForAlbumData> data;
	private String expand1;
	private String expand2;
	private String expand3;

	public String getStatus() {
		return status;
	}

	public ArrayList<PhotoForAlbumData> getData() {
		return data;
	}

	public String getExpand1() {
		return expand1;
	}

	public String getExpand2() {
		return expand2;
	}

	public String getExpand3() {
		return expand3;
	}

	public static class PhotoForAlbumData implements Serializable {
		private static final long serialVersionUID = 1L;
		private String img;

		public String getImg() {
			return img;
		}
	}
}
